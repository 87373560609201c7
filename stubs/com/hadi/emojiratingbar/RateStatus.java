// A small stand-in for the emoji rating bar library's RateStatus, which no registry here serves.
// It has only the values the app uses.
package com.hadi.emojiratingbar;

public enum RateStatus {
    AWFUL, BAD, OKAY, GOOD, GREAT
}
