// Stand-in for the SumUp merchant API (com.sumup.merchant.api, not served by any registry): the
// payment a checkout asks the SumUp app to take (affiliate key, total, currency, title).
package com.sumup.merchant.api;

import java.math.BigDecimal;

public class SumUpPayment {

    /** Currencies a SumUp merchant account can take. */
    public enum Currency {
        BGN, BRL, CHF, CLP, COP, CZK, DKK, EUR, GBP, HRK, HUF, NOK, PLN, RON, SEK, USD
    }

    private final String affiliateKey;
    private final BigDecimal total;
    private final Currency currency;
    private final String title;

    private SumUpPayment(Builder builder) {
        this.affiliateKey = builder.affiliateKey;
        this.total = builder.total;
        this.currency = builder.currency;
        this.title = builder.title;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getAffiliateKey() {
        return affiliateKey;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public Currency getCurrency() {
        return currency;
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        private String affiliateKey;
        private BigDecimal total;
        private Currency currency;
        private String title;

        public Builder affiliateKey(String affiliateKey) {
            this.affiliateKey = affiliateKey;
            return this;
        }

        public Builder total(BigDecimal total) {
            this.total = total;
            return this;
        }

        public Builder currency(Currency currency) {
            this.currency = currency;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /** The affiliate key, the total and the currency are required. */
        public SumUpPayment build() {
            if (affiliateKey == null || affiliateKey.isEmpty()) {
                throw new IllegalArgumentException("SumUpPayment needs an affiliate key");
            }
            if (total == null) {
                throw new IllegalArgumentException("SumUpPayment needs a total");
            }
            if (currency == null) {
                throw new IllegalArgumentException("SumUpPayment needs a currency");
            }
            return new SumUpPayment(this);
        }
    }
}
