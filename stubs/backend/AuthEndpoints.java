package backend;

import com.google.gson.JsonObject;

import static backend.StandInBackend.reply;
import static backend.StandInBackend.str;

/**
 * Sign-up, OTP, login, PIN, forgotten password and PIN, device check, firebase token, change of
 * password and mobile.
 */
class AuthEndpoints {

    private final Store store;

    AuthEndpoints(Store store) {
        this.store = store;
    }

    void register(StandInBackend server) {
        server.route("api/signup", this::signUp);
        server.route("api/send-otp", this::sendOtp);
        server.route("api/resend-otp-message", this::sendOtp);
        server.route("api/withdraw-otp-send", this::sendOtp);
        server.route("api/otp-verify", this::otpVerify);
        server.route("api/withdraw-otp-verify", this::withdrawOtpVerify);
        server.route("api/login", this::login);
        server.route("api/deviceidverifiy", this::deviceCheck);
        server.route("api/create-app-pin", this::createPin);
        server.route("api/verify-app-pin", this::verifyPin);
        server.route("api/change-app-pin", this::changePin);
        server.route("api/forget-app-pin", this::forgetPin);
        server.route("api/forget-password", this::forgetPassword);
        server.route("api/update-firebase-token", this::firebaseToken);
        server.route("api/change-password", this::changePassword);
        server.route("api/update-mobile", this::changeMobile);
    }

    /** {app, name, mobile, email, country, password, refering_code "CF-"+code, firebase_token, version, sms_token, deviceId} */
    private JsonObject signUp(JsonObject request) {
        String mobile = str(request, "mobile");
        String referral = str(request, "refering_code").replaceFirst("^CF-", "");
        if (str(request, "name").isEmpty()) {
            return reply(400, "Please enter your name");
        }
        if (!mobile.matches("\\d{10}")) {
            return reply(400, "Please enter a valid 10-digit mobile number");
        }
        if (str(request, "password").isEmpty()) {
            return reply(400, "Please enter a password");
        }
        if (store.userByMobile(mobile) != null) {
            return reply(400, "This mobile number is already registered");
        }
        if (!referral.isEmpty() && store.user(referral) == null) {
            return reply(400, "Invalid referral code");
        }
        User user = new User();
        user.dpId = store.newDpId();
        user.name = str(request, "name");
        user.mobile = mobile;
        user.email = str(request, "email");
        user.password = str(request, "password");
        user.firebaseToken = str(request, "firebase_token");
        user.deviceId = str(request, "deviceId");
        user.referredBy = referral;
        store.users.put(user.dpId, user);
        store.sendOtp(mobile);

        JsonObject answer = reply(200, "Registered. An OTP has been sent to " + mobile);
        JsonObject data = new JsonObject();
        data.addProperty("dp_id", user.dpId);
        data.addProperty("mobile", user.mobile);
        data.addProperty("name", user.name);
        answer.add("data", data);
        return answer;
    }

    /** send-otp and resend-otp-message: {app, mobile, sms_token}; withdraw-otp-send: {dp_id} or {mobile}. */
    private JsonObject sendOtp(JsonObject request) {
        User user = request.has("mobile") ? store.userByMobile(str(request, "mobile")) : store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "This mobile number is not registered");
        }
        store.sendOtp(user.mobile);
        return reply(200, "An OTP has been sent to " + user.mobile);
    }

    /** {mobile, otp, app, flag}: marks the mobile verified. */
    private JsonObject otpVerify(JsonObject request) {
        String mobile = str(request, "mobile");
        User user = store.userByMobile(mobile);
        if (user == null) {
            return reply(400, "This mobile number is not registered");
        }
        if (!str(request, "otp").equals(store.otps.get(mobile))) {
            return reply(400, "Wrong OTP");
        }
        store.otps.remove(mobile);
        user.mobileVerified = true;
        JsonObject answer = reply(200, "Mobile number verified");
        answer.addProperty("dp_id", user.dpId);
        return answer;
    }

    /** {dp_id, deviceId, otp, otp_type "Withdraw"|"BankUpdate"|"LoginOtp"}; "error" is always in the reply. */
    private JsonObject withdrawOtpVerify(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        JsonObject answer;
        if (user == null) {
            answer = reply(400, "Unknown player");
        } else if (!str(request, "otp").equals(store.otps.get(user.mobile))) {
            answer = reply(400, "Wrong OTP");
        } else {
            store.otps.remove(user.mobile);
            user.mobileVerified = true;
            answer = reply(200, "OTP verified");
        }
        answer.addProperty("error", store.setting("error"));
        return answer;
    }

    /** {app, version, mobile, password, firebase_token, deviceId}: registers the device and token. */
    private JsonObject login(JsonObject request) {
        User user = store.userByMobile(str(request, "mobile"));
        if (user == null) {
            return reply(400, "This mobile number is not registered");
        }
        if (!user.password.equals(str(request, "password"))) {
            return reply(400, "Wrong password");
        }
        if (user.block.equals("No")) {
            user.deviceId = str(request, "deviceId");
            user.firebaseToken = str(request, "firebase_token");
        }
        JsonObject answer = reply(200, "Login successful");
        JsonObject detail = new JsonObject();
        detail.addProperty("mobile_status", user.mobileVerified ? "Verified" : "Not Verified");
        detail.addProperty("block", user.block);
        detail.addProperty("dp_id", user.dpId);
        detail.addProperty("mobile", user.mobile);
        detail.addProperty("name", user.name);
        answer.add("detail", detail);
        return answer;
    }

    /** {dp_id, deviceId}: answers the device id registered at login, whatever was sent. */
    private JsonObject deviceCheck(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        JsonObject answer = reply(200, user.deviceId.equals(str(request, "deviceId"))
                ? "Device verified" : "This account is signed in on another device");
        answer.addProperty("deviceId", user.deviceId);
        return answer;
    }

    /** {dp_id, deviceId, app, pin} */
    private JsonObject createPin(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (!str(request, "pin").matches("\\d{4}")) {
            return reply(400, "The PIN must be 4 digits");
        }
        user.pin = str(request, "pin");
        user.deviceId = str(request, "deviceId");
        return reply(200, "Your PIN has been set");
    }

    /** {dp_id, app, pin} */
    private JsonObject verifyPin(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (user.pin.isEmpty()) {
            return reply(400, "No PIN is set for this account");
        }
        if (!user.pin.equals(str(request, "pin"))) {
            return reply(400, "Wrong PIN");
        }
        return reply(200, "PIN verified");
    }

    /** {dp_id, app, new_pin, deviceId}: the old PIN was checked through verify-app-pin first. */
    private JsonObject changePin(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (!str(request, "new_pin").matches("\\d{4}")) {
            return reply(400, "The PIN must be 4 digits");
        }
        user.pin = str(request, "new_pin");
        return reply(200, "Your PIN has been changed");
    }

    /** {mobile, app, dp_id, deviceId}: a new PIN goes by SMS to the account's mobile. */
    private JsonObject forgetPin(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (!user.mobile.equals(str(request, "mobile"))) {
            return reply(400, "This is not the mobile number registered with this account");
        }
        user.pin = String.valueOf(1000 + store.random.nextInt(9000));
        store.sendSms(user.mobile, user.pin + " is your new PIN");
        return reply(200, "A new PIN has been sent to your mobile number");
    }

    /** {mobile, app}: a new password goes by SMS. */
    private JsonObject forgetPassword(JsonObject request) {
        User user = store.userByMobile(str(request, "mobile"));
        if (user == null) {
            return reply(400, "This mobile number is not registered");
        }
        user.password = "pw" + (100000 + store.random.nextInt(900000));
        store.sendSms(user.mobile, user.password + " is your new password");
        return reply(200, "A new password has been sent to your mobile number");
    }

    /** {dp_id, token} */
    private JsonObject firebaseToken(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        user.firebaseToken = str(request, "token");
        return reply(200, "Token updated");
    }

    /** {dp_id, old_password, new_password, deviceId} */
    private JsonObject changePassword(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (!user.password.equals(str(request, "old_password"))) {
            return reply(400, "The old password is wrong");
        }
        if (str(request, "new_password").isEmpty()) {
            return reply(400, "Please enter a new password");
        }
        user.password = str(request, "new_password");
        return reply(200, "Your password has been changed");
    }

    /** {dp_id, mobile, reason}: the new number must be free; it must be verified again. */
    private JsonObject changeMobile(JsonObject request) {
        User user = store.user(str(request, "dp_id"));
        String mobile = str(request, "mobile");
        if (user == null) {
            return reply(400, "Unknown player");
        }
        if (!mobile.matches("\\d{10}")) {
            return reply(400, "Please enter a valid 10-digit mobile number");
        }
        if (store.userByMobile(mobile) != null) {
            return reply(400, "This mobile number is already registered");
        }
        user.mobile = mobile;
        return reply(200, "Your mobile number has been changed to " + mobile);
    }
}
