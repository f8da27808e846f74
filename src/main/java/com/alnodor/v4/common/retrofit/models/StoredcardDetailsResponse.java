/*
 * Models a Gson-parsed reply about a client's stored payment cards. It holds a payment type and
 * vendor string, a list of stored card entries, a nested record keyed CREDIT_CARD and a nested
 * credit card settings object. Gson fills every field by reflection from its @SerializedName key,
 * so the inner classes need only their field declarations to be populated. Two flags are typed
 * Object, so their runtime type follows the JSON value.
 */
package com.alnodor.v4.common.retrofit.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoredcardDetailsResponse {

    @SerializedName("paymentType")
    private String paymentType;

    @SerializedName("vendorDetails")
    private String vendorDetails;

    /**
     * Null when the key is absent or JSON null, and empty for []; each element carries a card
     * type, description, id and expired flag.
     */
    @SerializedName("storedCardDetails")
    private List<StoredCardDetails> storedCardDetails;

    @SerializedName("clientModuleRecs")
    private ClientModuleRecs clientModuleRecs;

    /**
     * Typed Object, so Gson stores a Boolean for JSON true or false, while a string or number
     * arrives as String or Double instead; the same holds for settingCreditCard.
     */
    @SerializedName("cardVendorSupportsStoredCards")

    private Object cardVendorSupportsStoredCards;

    @SerializedName("settingCreditCard")
    private Object settingCreditCard;

    @SerializedName("creditCardSettings")
    private CreditCardSettings creditCardSettings;

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getVendorDetails() {
        return vendorDetails;
    }

    public void setVendorDetails(String vendorDetails) {
        this.vendorDetails = vendorDetails;
    }

    public List<StoredCardDetails> getStoredCardDetails() {
        return storedCardDetails;
    }

    public void setStoredCardDetails(List<StoredCardDetails> storedCardDetails) {
        this.storedCardDetails = storedCardDetails;
    }

    public ClientModuleRecs getClientModuleRecs() {
        return clientModuleRecs;
    }

    public void setClientModuleRecs(ClientModuleRecs clientModuleRecs) {
        this.clientModuleRecs = clientModuleRecs;
    }

    public Object getCardVendorSupportsStoredCards() {
        return cardVendorSupportsStoredCards;
    }

    /**
     * Takes a primitive boolean, which autoboxes to Boolean in the Object field, so a value set
     * here reads back just as a parsed JSON boolean would.
     */
    public void setCardVendorSupportsStoredCards(boolean cardVendorSupportsStoredCards) {
        this.cardVendorSupportsStoredCards = cardVendorSupportsStoredCards;
    }

    public Object getSettingCreditCard() {
        return settingCreditCard;
    }

    /**
     * Like setCardVendorSupportsStoredCards, the boolean is boxed into the Object field.
     */
    public void setSettingCreditCard(boolean settingCreditCard) {
        this.settingCreditCard = settingCreditCard;
    }

    public CreditCardSettings getCreditCardSettings() {
        return creditCardSettings;
    }

    public void setCreditCardSettings(CreditCardSettings creditCardSettings) {
        this.creditCardSettings = creditCardSettings;
    }

    public class StoredCardDetails {
        @SerializedName("card_type")
        private String card_type;
        @SerializedName("description")
        private String description;
        @SerializedName("id")
        private int id;
        /**
         * A primitive, so a card without "expired" reads as false.
         */
        @SerializedName("expired")
        private boolean expired;


        public String getCard_type() {
            return card_type;
        }

        public void setCard_type(String card_type) {
            this.card_type = card_type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean getExpired() {
            return expired;
        }

        public void setExpired(boolean expired) {
            this.expired = expired;
        }
    }

    public class ClientModuleRecs {
        @SerializedName("CREDIT_CARD")
        private int CREDIT_CARD;

        public int getCREDIT_CARD() {
            return CREDIT_CARD;
        }

        public void setCREDIT_CARD(int CREDIT_CARD) {
            this.CREDIT_CARD = CREDIT_CARD;
        }
    }


    public class CreditCardSettings {

        @SerializedName("paymentType")
        private String paymentType;

        @SerializedName("paymentToken")
        private String paymentToken;

        /**
         * supportsStoredCards reads false and creditCardSettingsCount reads 0 when their keys are
         * absent.
         */
        @SerializedName("supportsStoredCards")
        private boolean supportsStoredCards;

        @SerializedName("creditCardSettingsCount")
        private int creditCardSettingsCount;


        public String getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(String paymentType) {
            this.paymentType = paymentType;
        }

        public String getPaymentToken() {
            return paymentToken;
        }

        public void setPaymentToken(String paymentToken) {
            this.paymentToken = paymentToken;
        }

        public boolean getSupportsStoredCards() {
            return supportsStoredCards;
        }

        public void setSupportsStoredCards(boolean supportsStoredCards) {
            this.supportsStoredCards = supportsStoredCards;
        }

        public int getCreditCardSettingsCount() {
            return creditCardSettingsCount;
        }

        public void setCreditCardSettingsCount(int creditCardSettingsCount) {
            this.creditCardSettingsCount = creditCardSettingsCount;
        }
    }
}
