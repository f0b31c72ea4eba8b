/*
 * A voucher with an id, code, type and value, held as plain public fields.
 */
package com.global.foodpanda.android.data.models.checkout;

public class Voucher
{
    public int id;
    public String code;
    public String type;
    public double value;
}
