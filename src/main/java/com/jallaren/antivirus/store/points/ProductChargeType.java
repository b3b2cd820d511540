/*
 * Product billing kinds; their ordinals 0 to 2 are stored in the product_type column.
 */
package com.jallaren.antivirus.store.points;

public enum ProductChargeType {

    None, PerCharges, CycleCharges
}
