package com.belrelix.service;

public interface PinLoginController {

    // PinLoginOpCode enum defines different operation codes of pin-login
    enum PinLoginOpCode {

        SUCCESS(0),
        ERROR_PIN_INVALID(1),
        ERROR_PIN_LENGTH_INVALID(2),
        /**
         * Returned after reset() has already cleared the stored login state.
         */
        ERROR_PIN_MAX_ATTEMPTS(3);

        private int value;

        private PinLoginOpCode(int value) {
            this.value = value;
        }

    }

    // function to initiate pin login operation
    public PinLoginOpCode pinLogin(String inputPin);

    /**
     * Logs the user out and clears stored credentials and settings. pinLogin calls it itself when
     * the attempt limit is reached.
     */
    void reset();

}
