/*
 * One shared cart, reached through getInstance, whose vendor, product list, payment, voucher and
 * payment method each have a plain getter and setter. All fields start null. Each setter replaces
 * only its own field, so a caller that changes the vendor also sets the products itself.
 */
package com.global.foodpanda.android.data.models.checkout;

import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.util.List;

import unnamed.Payment;

/**
 * The one cart of the app; its screens fill it.
 */
public class ShoppingCart
{
    /**
     * The cart is created eagerly when the class loads, so getInstance always returns the same
     * object without locking.
     */
    private static final ShoppingCart instance = new ShoppingCart();

    private Vendor vendor;
    private List<LocalShoppingCartProduct> products;
    private Payment payment;
    private Voucher voucher;
    private String paymentMethod;

    public static ShoppingCart getInstance()
    {
        return instance;
    }

    public Vendor getVendor()
    {
        return vendor;
    }

    public void setVendor(Vendor vendor)
    {
        this.vendor = vendor;
    }

    public List<LocalShoppingCartProduct> getProducts()
    {
        return products;
    }

    public void setProducts(List<LocalShoppingCartProduct> products)
    {
        // The caller's list itself is kept, so later changes to that list show up here.
        this.products = products;
    }

    public Payment getPayment()
    {
        return payment;
    }

    public void setPayment(Payment payment)
    {
        this.payment = payment;
    }

    public Voucher getVoucher()
    {
        return voucher;
    }

    public void setVoucher(Voucher voucher)
    {
        this.voucher = voucher;
    }

    public String getPaymentMethod()
    {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod)
    {
        this.paymentMethod = paymentMethod;
    }
}
