package com.jallaren.antivirus.store.points;

import java.io.Serializable;

/**
 * Points product; amount is the points cost compared against the balance.
 */
public class PointsProduct implements Serializable {

    private String productId;

    private String name;

    private String description;

    private int amount;

    private ProductChargeType chargeType;

    /**
     * @return the productId
     */
    public String getProductId() {
        return productId;
    }

    /**
     * @param amount
     *            the amount to set
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * @param productId
     *            the productId to set
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param chargeType
     *            the chargeType to set
     */
    public void setChargeType(int chargeType) {
        // 1 means per charge, 2 means cycle charge, anything else means None.
        switch (chargeType) {
            case 1:
                this.chargeType = ProductChargeType.PerCharges;
                break;
            case 2:
                this.chargeType = ProductChargeType.CycleCharges;
                break;
            default:
                this.chargeType = ProductChargeType.None;
                break;
        }
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the amount
     */
    public int getAmount() {
        return amount;
    }

    /**
     * @return the chargeType
     */
    public ProductChargeType getChargeType() {
        return chargeType;
    }

}
