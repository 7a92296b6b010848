/*
 * Keeps one in-memory catalog of coin packs, each a Product built from a SKU string resource with
 * a coin count, type and price. The first getInstance call builds all six products from the
 * Context it is given, and later calls return them unchanged whatever Context is passed.
 * findProductBySku searches that list. The two SKU-array getters build their arrays on first call
 * and cache them: one holds the five type-1 packs, the other adds the bonus pack.
 */
package app.billing;

import android.content.Context;

import app.quiz.StringIds;

import lib.common.iab.Product;

import java.util.ArrayList;

/**
 * Catalog of the in-app coin products, each identified by its SKU.
 */
public class ProductCatalog {

    /**
     * Created on the first getInstance call and kept in this static field for as long as the class
     * stays loaded.
     */
    private static ProductCatalog instance = null;
    String[] allSkus = null;
    String[] purchasableSkus = null;
    private final ArrayList<Product> products = new ArrayList<Product>();

    public Product pack200;
    public Product pack420;
    public Product pack1100;
    public Product pack2250;
    public Product pack4600;
    public Product bonusPack;

    /**
     * The five regular packs get type 1, the bonus pack type 2 with 100 coins at price 5; list
     * order is the order the search walks.
     */
    private ProductCatalog(Context context){
         pack200 = new Product().setSku(context.getString(StringIds.skuCoins200)).setCoins(200).setType(1).setPrice(1);
         pack420 = new Product().setSku(context.getString(StringIds.skuCoins420)).setCoins(420).setType(1).setPrice(2);
         pack1100 = new Product().setSku(context.getString(StringIds.skuCoins1100)).setCoins(1100).setType(1).setPrice(5);
         pack2250 = new Product().setSku(context.getString(StringIds.skuCoins2250)).setCoins(2250).setType(1).setPrice(10);
         pack4600 = new Product().setSku(context.getString(StringIds.skuCoins4600)).setCoins(4600).setType(1).setPrice(20);
         bonusPack = new Product().setSku(context.getString(StringIds.skuBonusCoins)).setCoins(100).setType(2).setPrice(5);

         products.add(pack200);products.add(pack420);products.add(pack1100);products.add(pack2250);products.add(pack4600);
         products.add(bonusPack);
    }

    /**
     * The Context matters only on the first call; afterwards the cached catalog is returned with
     * its original SKU strings.
     */
    public static ProductCatalog getInstance(Context context){
        if(instance==null){
            instance = new ProductCatalog(context);
        }
        return instance;
    }

    /**
     * Built once and cached; the bonus SKU is left out, so this returns five entries in catalog
     * order.
     */
    public String[] getPurchasableSkus(Context context){

        if (purchasableSkus == null) {
            purchasableSkus = new String[]{
                    context.getString(StringIds.skuCoins200),
                    context.getString(StringIds.skuCoins420),
                    context.getString(StringIds.skuCoins1100),
                    context.getString(StringIds.skuCoins2250),
                    context.getString(StringIds.skuCoins4600)
            };
        }
        return purchasableSkus;
    }

    /**
     * Package-private; comparison ignores case, so an upper-cased SKU still finds its pack, and
     * null is returned when none matches.
     */
    Product findProductBySku(String sku) {
        for (Product p : products) {
            if (p.sku.equalsIgnoreCase(sku))
                return p;
        }
        return null;
    }

    /**
     * Same as getPurchasableSkus plus the bonus SKU at the end, giving six entries.
     */
    public String[] getAllSkus(Context context) {
        // Done once
        if (allSkus == null) {
            allSkus = new String[]{
                    context.getString(StringIds.skuCoins200),
                    context.getString(StringIds.skuCoins420),
                    context.getString(StringIds.skuCoins1100),
                    context.getString(StringIds.skuCoins2250),
                    context.getString(StringIds.skuCoins4600),
                    context.getString(StringIds.skuBonusCoins)
            };
        }
        return allSkus;
    }
}
