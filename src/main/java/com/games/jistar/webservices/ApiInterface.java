package com.games.jistar.webservices;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit endpoint declarations. Every call except ProfilePhoto hands back its response as a raw
 * String, so parsing happens at the call site. How a String body is written and how a String
 * result is read depends on the converter factory registered on the Retrofit instance. Paths
 * without a leading slash are resolved against the base URL's path.
 */
public interface ApiInterface {

    /**
     * The fixed Content-Type overrides the media type chosen by the converter. Endpoints without
     * this annotation send whatever type the converter produces for a String.
     */
    @Headers("Content-Type:application/json")
    @POST("api/deluxepay-paymode-list")
    Call<String> alertData(
            @Body String body
    );

    @POST("api/check-version")
    Call<String> CheckVersion(
            @Body String body
    );

    @POST("api/signup")
    Call<String> SignUp(
            @Body String body
    );

    /**
     * The path spelling "gamelaunchulr" is what the server expects.
     */
    @POST("api/gamelaunchulr-lottery")
    Call<String> LotteryGameLaunch(
            @Body String body
    );

    @POST("api/account-statement")
    Call<String> AcStatement(
            @Body String body
    );

    @POST("api/ezugi-auth")
    Call<String> getEzugiAuth(
            @Body String body
    );

    @POST("api/get-maldopay-transactionid")
    Call<String> getmaldoTransactionId(
            @Body String body
    );

    @POST("api/get-customer-mpsa")
    Call<String> getCustomerMpsa(
            @Body String body
    );

    @POST("api/update-firebase-token")
    Call<String> notificationUpdate(
            @Body String body
    );

    @POST("api/lottery-report")
    Call<String> LotteryGameHistory(
            @Body String body
    );

    @Headers("Content-Type:application/json")
    @POST("api/game-launch-betswiz")
    Call<String> WGameLaunch(
            @Body String body
    );

    @POST("api/marvel-game-launch")
    Call<String> WMarvelGameLaunch(
            @Body String body
    );

    @POST("api/marvel-games-list")
    Call<String> GameListAllMarvel(
            @Body String body
    );

    @POST("api/balance-transfer-betswiz")
    Call<String> transferApiBit(
            @Body String body
    );

    @POST("api/player-register-betswiz")
    Call<String> registerApiBit(
            @Body String body
    );

    @POST("api/bet-history-betswiz")
    Call<String> transferApiBitHistory(
            @Body String body
    );

    @POST("api/balance-transfer-withdrawal-betswiz")
    Call<String> transferApiBitWith(
            @Body String body
    );

    @POST("api/ezugi-game-list")
    Call<String> getEzugiGameList(
            @Body String body
    );

    @POST("api/ezugi-game-icons")
    Call<String> getEzugiGameIcons(
            @Body String body
    );

    @POST("api/ezugilaunch")
    Call<String> getEzugiLaunch(
            @Body String body
    );

    @POST("api/ezugi-game-history")
    Call<String> GameHistory(
            @Body String body
    );

    @POST("api/city-list")
    Call<String> CityList(
            @Body String body
    );

    @POST("api/betswiz-report")
    Call<String> CricketGameHistory(
            @Body String body
    );

    @POST("api/wac-game-launch")
    Call<String> WacGameLaunch(
            @Body String body
    );

    @POST("api/game-history-marvel")
    Call<String> MarvelHistory(
            @Body String body
    );

    @POST("api/player-reg-cockfight")
    Call<String> CockGameLaunch(
            @Body String body
    );

    @POST("api/tras-withdraw-cockfight")
    Call<String> CockGameWithdraw(
            @Body String body
    );

    @POST("api/bet-history-cockfight")
    Call<String> CockHistory(
            @Body String body
    );

    @POST("api/fancy-game")
    Call<String> FancyGame(
            @Body String body
    );

    @POST("api/login")
    Call<String> Login(
            @Body String body
    );


    @POST("api/app-tours")
    Call<String> AppTours();

    @POST("api/create-app-pin")
    Call<String> CreatePasscode(
            @Body String body
    );

    /**
     * The only GET here. It is separate from the POST "api/customer-care" used by SupportData.
     */
    @GET("api/customer-care2")
    Call<String> SupportVisibilityData();

    @POST("api/send-otp")
    Call<String> SendOTP(
            @Body String body
    );
    @POST("api/withdraw-otp-send")
    Call<String> SendOTPWithdraw(
            @Body String body
    );
    @POST("api/resend-otp-message")
    Call<String> resendOTP(
            @Body String body
    );
    /**
     * The remote path spells "verifiy". Renaming the method is safe, but the path string must stay
     * as it is.
     */
    @POST("api/deviceidverifiy")
    Call<String> deviceidverifiy(
            @Body String body
    );
    @POST("api/avatarlist")
    Call<String> AvatarList();

    @POST("api/otp-verify")
    Call<String> OTPVerify(
            @Body String body
    );
    @POST("api/withdraw-otp-verify")
    Call<String> OTPVerifyWith(
            @Body String body
    );
    @POST("api/forget-password")
    Call<String> ForgetPassword(
            @Body String body
    );

    @POST("api/change-password")
    Call<String> ChangePassword(
            @Body String body
    );

    @POST("api/update-mobile")
    Call<String> ChangeMobile(
            @Body String body
    );
    @POST("api/forget-app-pin")
    Call<String> ForgetPasscode(
            @Body String body
    );
    @POST("api/change-app-pin")
    Call<String> ChangePin(
            @Body String body
    );

    @POST("api/verify-app-pin")
    Call<String> VerifyPin(
            @Body String body
    );

    @POST("api/get-app-pin")
    Call<String> getPasscode(
            @Body String body
    );

    @POST("api/profile-view")
    Call<String> ProfileView(
            @Body String body
    );

    @POST("api/update-profile")
    Call<String> UpdateProfile(
            @Body String body
    );

    @POST("api/get-player")
    Call<String> getPlayer(
            @Body String body
    );

    @POST("api/customerreviews")
    Call<String> ReviewList(
            @Body String body
    );

    @POST("api/our-partners")
    Call<String> OurPartner(
            @Body String body

    );

    @POST("api/notification-list")
    Call<String> NotificationList(
            @Body String body
    );

    @POST("api/raise-ticket")
    Call<String> RaiseTicket(
            @Body String body
    );
    @POST("api/ticket-sub-category")
    Call<String> TicketSubCategory();

    @POST("api/ticket-wise-details")
    Call<String> TicketDetails(
            @Body String body
    );
    @POST("api/check-ticket-history")
    Call<String> CheckTicketHistory(
            @Body String body
    );

    @POST("api/jischools-video-list")
    Call<String> SchoolVideos(
            @Body String body
    );

    @POST("api/read-notifications")
    Call<String> ReadNotification(
            @Body String body
    );
    /**
     * quickPayDepositRequest, ospayDepositRequest and notionDepositRequest post to this same path.
     * Changing the path here does not move the others.
     */
    @POST("api/deposit-request")
    Call<String> DepositRequest(
            @Body String body
    );
    @POST("api/fone-paisa-deposit-request")
    Call<String> fonepaisaDepositRequest(
            @Body String body
    );

    @POST("api/repay-deposit")
    Call<String> RepayDeposit(
            @Body String body
    );

    @POST("api/fund-request")
    Call<String> WithdrawRequest(
            @Body String body
    );
    /**
     * Same path as DepositRequest. The server can only tell the gateways apart by the body.
     */
    @POST("api/deposit-request")
    Call<String> quickPayDepositRequest(
            @Body String body
    );

    @POST("api/deposit-request")
    Call<String> ospayDepositRequest(
            @Body String body
    );
    @POST("api/paytm-deposit-request")
    Call<String> paytmDepositRequest(
            @Body String body
    );
    @POST("api/deposit-request")
    Call<String> notionDepositRequest(
            @Body String body
    );

    @POST("api/pay365-deposit-request")
    Call<String> pay365DepositRequest(
            @Body String body
    );

    @POST("api/instamojo-deposit-request")
    Call<String> instamojoDepositRequest(
            @Body String body
    );

    @POST("api/maldopay-deposit-request")
    Call<String> maldopayDepositRequest(
            @Body String body
    );

    @POST("api/maldopay-transaction")
    Call<String> maldoTransaction(
            @Body String body
    );

    @POST("api/mpsa-deposit-request")
    Call<String> getDepositRequestMPSA(
            @Body String body
    );

    @POST("api/instamojo-transaction")
    Call<String> instaTransaction(
            @Body String body
    );

    /**
     * The path spelling "istamojo" is what the server routes. The method name differs and can
     * change freely.
     */
    @POST("api/get-istamojo-payment-id")
    Call<String> getInstamojoTransactionId(
            @Body String body
    );

    @POST("api/get-mpsa-transactionid")
    Call<String> getMpsaTransactionId(
            @Body String body
    );

    @POST("api/rushpayment-deposit-request")
    Call<String> rushpayDepositRequest(
            @Body String body
    );

    @POST("api/payment-gateway-list")
    Call<String> PaymentGatewayList(
            @Body String body
    );
    @POST("api/pay365-initiate-txn")
    Call<String> pay365Req(
            @Body String body
    );
    @POST("api/rushprocesspaymentpg")
    Call<String> RushpayReq(
            @Body String body
    );

    @POST("api/rushpaypg-callback-response")
    Call<String> getRushpayTransactionId(
            @Body String body
    );

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path
     * segment in the base URL. It only lands on the same place as the "api/..." paths when the
     * base URL has no path of its own.
     */
    @POST("/api/vaderpay-send-response")
    Call<String> getVaderTransactionId(
            @Body String body
    );
    @POST("api/wp-send-response")
    Call<String> getWorldTransactionId(
            @Body String body
    );
    /**
     * Root-relative like vaderpay-send-response, so the same base-URL caveat applies.
     */
    @POST("/api/vaderpay-deposit-request")
    Call<String> vaderDepositRequest(
            @Body String body
    );
    @POST("api/wp-deposit-request")
    Call<String> worldDepositRequest(
            @Body String body
    );

    /**
     * Root-relative path. The remote name ends in "txns", unlike the "txn" used by the other
     * initiate endpoints.
     */
    @POST("/api/vaderpay-initiate-txns")
    Call<String> vaderpay(
            @Body String body
    );

    @POST("api/wp-initiate-txn")
    Call<String> worldpay(
            @Body String body
    );


    @FormUrlEncoded
    @POST("api/fp-txn-request")
    Call<String> FonePaisa(
            @Header("Content-Type") String contentType,
            @Field("requested_timestamp") String requested_timestamp,
            @Field("amount") String amount,
            @Field("name") String name,
            @Field("email") String email,
            @Field("phone") String phone,
            @Field("city") String city,
            @Field("state") String state
    );

    /**
     * Takes the same arguments as FonePaisa but posts to "api/encrypt". Only the path differs.
     */
    @FormUrlEncoded
    @POST("api/encrypt")
    Call<String> FonePaisaNew(
            @Header("Content-Type") String contentType,
            @Field("requested_timestamp") String requested_timestamp,
            @Field("amount") String amount,
            @Field("name") String name,
            @Field("email") String email,
            @Field("phone") String phone,
            @Field("city") String city,
            @Field("state") String state
    );

    @POST("api/get-payment-request-url-innopay-pg")
    Call<String> InnopayUPI(
            @Body String body
    );

    @POST("api/get-innopay-callback-status")
    Call<String> InnopayUPILoop(
            @Body String body
    );

    @POST("api/innopay-pay-req")
    Call<String> InnopayData(
            @Body String body
    );

    @POST("api/innopay-transaction-response")
    Call<String> InnopayLoop(
            @Body String body
    );

    @POST("api/innopay-deposit-request")
    Call<String> InnopayRequest(
            @Body String body
    );


    @POST("api/pc-deposit-request")
    Call<String> payconnectRe(
            @Body String body
    );

    @POST("api/wac-provider-wise-games-list")
    Call<String> WacGameList(
            @Body String body
    );

    @POST("api/wac-provider-subcategorywisegamelist")
    Call<String> WacGameListsub(
            @Body String body
    );

    @POST("api/wac-category-list")
    Call<String> WacCategoryList(
            @Body String body
    );

    @POST("api/get-pc-payment-url")
    Call<String> payconnectReq(
            @Body String body
    );

    @POST("api/send-pc-payment-status")
    Call<String> getPayConnectTransactionId(
            @Body String body
    );


    @POST("api/initialise-transaction")
    Call<String> paytmInitTransaction(
            @Body String body
    );

    @POST("api/initiate-txn-hpay")
    Call<String> payHReq(
            @Body String body
    );

    @POST("api/hpay-deposit-request")
    Call<String> payHUPIDepositRequest(
            @Body String body
    );

    @POST("api/send-callback-notion")
    Call<String> getNotionPayTransactionId(
            @Body String body
    );
    @POST("api/initiate-txn-ospay")
    Call<String> OsPayReq(
            @Body String body
    );

    @POST("api/send-callback-ospay")
    Call<String> getOsPayTransactionId(
            @Body String body
    );
    @POST("api/initiate-txn-quickpay")
    Call<String> QuickPayReq(
            @Body String body
    );

    @POST("api/send-callback-quickpay")
    Call<String> getQuickPayTransactionId(
            @Body String body
    );

    @POST("api/notion-initiate-txn")
    Call<String> NotionPayReq(
            @Body String body
    );

    @POST("api/ubankconnect-paymentrequest")
    Call<String> UBconnectReq(
            @Body String body
    );
    @POST("api/ubankconnect-send-response")
    Call<String> getUBTransactionId(
            @Body String body
    );

    @POST("api/ubankconnect-deposit-request")
    Call<String> ubConnectRE(
            @Body String body
    );

    @POST("api/payfairupipaymenturl")
    Call<String> payfairUPI(
            @Body String body
    );

    @Headers("Content-Type:application/json")
    @POST("api/payfairpaymenturl")
    Call<String> payfair(
            @Body String body
    );

    /**
     * The pfu deposit path is for the UPI flow. The card-style payfair deposit below uses its own
     * path and a JSON header.
     */
    @POST("api/pfu-deposit-request")
    Call<String> payfairUPIDepositRequest(
            @Body String body
    );
    @Headers("Content-Type:application/json")
    @POST("api/payfair-deposit-request")
    Call<String> payfairDepositRequest(
            @Body String body
    );
    @POST("api/send-response-pfu")
    Call<String> getPayFairUPITransactionId(
            @Body String body
    );
    /**
     * The callback endpoints named "send-response" or "send-callback" take a body built by the
     * caller. They carry no header of their own, except where one is declared like here.
     */
    @Headers("Content-Type:application/json")
    @POST("api/payfair-send-callback-response")
    Call<String> getPayFairTransactionId(
            @Body String body
    );
    /**
     * Empty parentheses: no body is sent, just an empty POST body.
     */
    @POST("api/instamojo-verify-token")
    Call<String> instaToken(
    );

    @POST("api/cashfree-verify-token")
    Call<String> cashfreeToken(
            @Body String body
    );

    @FormUrlEncoded
    @POST("/v2/gateway/orders/payment-request/")
    Call<String> instaOrderGen(
            @Header("Authorization") String authorization,
            @Header("Content-Type") String contentType,
            @Field("id") String id
    );
    /**
     * The caller supplies both headers per call. The explicit Content-Type replaces the
     * converter's media type for the String body.
     */
    @POST("/v2/payment_requests/")
    Call<String> instaPaymentRequest(
            @Header("Authorization") String authorization,
            @Header("Content-Type") String contentType,
            @Body String body
    );
    @POST("api/referal-income")
    Call<String> ReferralIncome(
            @Body String body
    );
    @POST("api/referrallist")
    Call<String> referralList(
            @Body String body
    );
    @POST("api/cashback-history")
    Call<String> CashbackHistory(
            @Body String body
    );
    /**
     * RecentGame posts to the same path. The two methods are interchangeable apart from their
     * name.
     */
    @POST("api/recentlyplayedgame")
    Call<String> addGameToRecent(
            @Body String body
    );

    @POST("api/recentlyplayedgame")
    Call<String> RecentGame(
            @Body String body
    );

    @POST("api/recentlyplayedgamelist")
    Call<String> RecentGameList(
            @Body String body
    );

    @POST("api/slotsubcategory")
    Call<String> SlotCategoryList();

    @POST("api/slotgamesbysubcategory")
    Call<String> SlotGameList(
            @Body String body
            );

    /**
     * Same path as WacGameList, but with an explicit JSON Content-Type. The two can send different
     * media types to one endpoint.
     */
    @Headers("Content-Type:application/json")
    @POST("api/wac-provider-wise-games-list")
    Call<String> subCatList(
            @Body String body
    );
    @POST("api/pay5-send-callback-response")
    Call<String> getPayFiveUPITransactionId(
            @Body String body
    );

    /**
     * The path spelling "pramotion" must match the server exactly.
     */
    @POST("api/pramotion-list")
    Call<String> PromotionList(
            @Body String body
    );

    @POST("api/initiate-txn-pay5")
    Call<String> payfiveReq(
            @Body String body
    );

    @POST("api/leaderboardssg")
    Call<String> LeaderboardList(
            @Body String body
    );
    @POST("api/playeroftheweeklist")
    Call<String> BonanzaList(
            @Body String body
    );

    @POST("api/playerofweek-note")
    Call<String> BonanzaNote(
            @Body String body
    );
    @POST("api/pay5-deposit-request")
    Call<String> payfiveUPIDepositRequest(
            @Body String body
    );
    @POST("api/ezugi-category-wise-game-list")
    Call<String> FamousGameList(
            @Body String body
    );
    @POST("api/wacezugicategorywisegamelist")
    Call<String> FamousGameListWac(
            @Body String body
    );

    @POST("api/customer-spin")
    Call<String> SendSpinData(
            @Body String body
    );
    @POST("api/spinbonus")
    Call<String> SpinBonus(
            @Body String body
    );

    @POST("api/spin-wheels")
    Call<String> SpinWheelList(
            @Body String body
    );


    @POST("api/how-to-play")
    Call<String> HowToPlay(
            @Body String body
    );
    @POST("api/ezugi-category-list")
    Call<String> GameList(
            @Body String body
    );
    @POST("api/currentactivebank")
    Call<String> ActiveBank(
            @Body String body
    );

    @POST("api/rules-list")
    Call<String> RulesList(
            @Body String body
    );

    @POST("api/rng-certificates")
    Call<String> RNGList(
            @Body String body
    );

    @POST("api/ssg-game-list")
    Call<String> SSGGameList(
            @Body String body
    );
    @POST("api/deletebank")
    Call<String> DeleteBankAc(
            @Body String body
    );
    @POST("api/ssg-game-history")
    Call<String> SSGHistory(
            @Body String body
    );
    @POST("api/add-players-feedback")
    Call<String> AddFeedback(
            @Body String body
    );
    @POST("api/players-feedback-list")
    Call<String> FeedbackList(
            @Body String body
    );

    @Headers("Content-Type:application/json")
    @POST("api/category-wise-games")
    Call<String> GameListMarvel(
            @Body String body
    );

    @POST("api/welcome-offers")
    Call<String> WelcomeOffers(
            @Body String body
    );

    @POST("api/homescreen-popup")
    Call<String> HomesreenPopup(
            @Body String body
    );

    @POST("api/add-bank-details")
    Call<String> AddBankDetails(
            @Body String body
    );
    @POST("api/view-bank-details")
    Call<String> ViewBankDetails(
            @Body String body
    );

    @POST("api/get-bank-info-by-ifsc")
    Call<String> ifscBankDetails(
            @Body String body
    );

    @POST("api/bankdetailshistory")
    Call<String> bankDetailsHistory(
            @Body String body
    );

    @POST("api/reversed-withdraw-list")
    Call<String> cancelWithdrawList(
            @Body String body
    );
    @POST("api/reversed-withdrawal")
    Call<String> cancelWithdrawRequest(
            @Body String body
    );

    @POST("api/vip-players-rule")
    Call<String> VIPRules(
            @Body String body
    );

    /**
     * The path spelling "responsiblegamming" must match the server.
     */
    @POST("api/responsiblegamming")
    Call<String> ResponsibleGaming(
            @Body String body
    );

    @POST("api/customer-care")
    Call<String> SupportData();

    /**
     * The path is "flashscreen" while the method is named for the splash screen. Only the
     * annotation value matters to the request.
     */
    @POST("api/flashscreen")
    Call<String> splashScreeApi(
            @Body String body
    );
    /**
     * The JSON Content-Type is declared, but the method has no body, so only the empty body
     * Retrofit creates carries it.
     */
    @Headers("Content-Type:application/json")
    @POST("api/helplinemodes")
    Call<String> alertCallData();

    @POST("api/bankupdatehistory")
    Call<String> BankList(
            @Body String body
    );

    @POST("api/withdraw-deposit-history")
    Call<String> TransactionHistory(
            @Body String body
    );

    @POST("api/state-list")
    Call<String> StateList();

    /**
     * sharedcontacts and sharedcontactslist below are separate paths. Each needs its own body.
     */
    @POST("api/saveallcontacts")
    Call<String> SaveAllContacts(
            @Body String body
    );
    @POST("api/sharedcontacts")
    Call<String> shareContact(
            @Body String body
    );
    @POST("api/sharedcontactslist")
    Call<String> shareContactList(
            @Body String body
    );
    @POST("api/kyc-documents")
    Call<String> getKyc(
            @Body String body
    );

    /**
     * Root-relative, while uploadView posts multipart to the relative "api/kyc". The two resolve
     * to the same URL only when the base URL has no path segment.
     */
    @POST("/api/kyc")
    Call<String> getKycDetails(
            @Body String body
    );
    @POST("api/pay365-send-response")
    Call<String> get365TransactionId(
            @Body String body
    );

    @POST("api/fp-payment-status")
    Call<String> getFonepaisaTransactionId(
            @Body String body
    );

    @POST("api/hpay-send-callback-response")
    Call<String> getHTransactionId(
            @Body String body
    );

    @POST("api/banner-list")
    Call<String> BannerList(
            @Body String body
    );

    @Multipart
    @POST("api/kyc")
    Call<String> uploadView(
            @Part MultipartBody.Part image,
            @Part MultipartBody.Part image2,
            @Part("dp_id")RequestBody dp_id,
            @Part("docId")RequestBody docId,
            @Part("kyc_document_id")RequestBody kyc_document_id
    );

    /**
     * This method returns Call<Object>, unlike the String calls, so the response type is whatever
     * the converter produces for Object.
     */
    @Multipart
    @POST("api/updateprofilepic")
    Call<Object> ProfilePhoto(
            @Part("dp_id")RequestBody dp_id,
            @Part MultipartBody.Part image
    );

}
