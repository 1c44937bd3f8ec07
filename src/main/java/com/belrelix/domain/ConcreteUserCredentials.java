/*
 * Wraps a PIN, built through UserCredentialsBuilder, which checks the PIN's length.
 */
package com.belrelix.domain;

public class ConcreteUserCredentials implements UserCredentials {
    private String pin;

    public ConcreteUserCredentials(String pin) {
        this.pin = pin;
    }

    @Override
    public String getPin() {
        return this.pin;
    }

    /**
     * Builder class
     */
    public static class UserCredentialsBuilder {
        private String pin;
        private String accessCode;

        public UserCredentialsBuilder withPin(String pin) {
            this.pin = pin;
            return this;
        }

        public UserCredentialsBuilder withAccessCode(String accessCode) {
            this.accessCode = accessCode;
            return this;
        }

        /**
         * Builds the correct credentials. THROWS IllegalStateException if
         * the invariants are not respected.
         */
        public ConcreteUserCredentials build() {
            // A null PIN passes. A non-null PIN must be exactly four characters, digits or not:
            // "1234" builds, while "123" or "12345" throws IllegalStateException.
            ConcreteUserCredentials userCredentials = new ConcreteUserCredentials(pin);
            if (userCredentials.getPin() != null && !isPinSizeValid(userCredentials.getPin())) {
                throw new IllegalStateException("Pin length is invalid");
            }
            return userCredentials;
        }

        private boolean isPinSizeValid(String pin) {
            return pin.length() == 4;
        }
    }
}
