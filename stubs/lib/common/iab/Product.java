// Stand-in for the billing service's product description (lib.common.iab.Product): one SKU with
// the coins it pays, its type and its price, built with chained setters as the app's catalog does.
package lib.common.iab;

public class Product {
    public String sku;
    public int coins;
    public int type;
    public int price;

    public Product setSku(String sku) {
        this.sku = sku;
        return this;
    }

    public Product setCoins(int coins) {
        this.coins = coins;
        return this;
    }

    public Product setType(int type) {
        this.type = type;
        return this;
    }

    public Product setPrice(int price) {
        this.price = price;
        return this;
    }
}
