/*
 * Holds one shared, in-memory list of in-app products and answers lookups against it. Products
 * enter through add, which skips a product whose id already equals a stored id ignoring case. They
 * can also enter through setInAppProductList, which swaps in a whole list that may be null; this
 * is why every reader checks for null. Most lookups scan in list order and take the first product
 * whose lowercased id contains the given key, so a short key can match more than one product.
 */
package com.welriro.videocloudsdk.datamodels;

import java.util.ArrayList;

public class IVInAppProducts {
    /**
     * Created lazily by getInstance; every caller shares this one object and its list.
     */
    private static IVInAppProducts _instance = null;
    private ArrayList<IVInAppProduct> _inAppProductList = new ArrayList<IVInAppProduct>();

    private IVInAppProducts() {

    }

    public void add(IVInAppProduct product) {
        // A list set to null through setInAppProductList is rebuilt here, so add still works
        // afterwards.
        if (this._inAppProductList == null)
            this._inAppProductList = new ArrayList<IVInAppProduct>();
        if (this._inAppProductList.size() == 0) {
            this._inAppProductList.add(product);
        } else {
            // The duplicate check needs the whole id to be equal ignoring case: with "Gold"
            // stored, adding "gold" is skipped but "gold2" is added.
            if (!this._isPresent(product.getId())) {
                this._inAppProductList.add(product);
            }
        }
    }

    public IVInAppProduct getInAppProductDetails(String productId) {
        if (this._inAppProductList == null || this._inAppProductList.size() == 0)
            return null;

        for (IVInAppProduct product : this._inAppProductList) {
            // Substring match in list order: with ids "plan_basic" then "plan_basic_plus", the key
            // "basic" returns "plan_basic". The key is used as passed and compared with the
            // lowercased id.
            if (product.getId().toLowerCase().contains(productId))
                return product;
        }
        return null;
    }

    public IVInAppProduct getInAppProductDetailsById(String productId) {
        if (this._inAppProductList == null || this._inAppProductList.size() == 0)
            return null;

        for (IVInAppProduct product : this._inAppProductList) {
            // Unlike the other lookups, this one matches the subscription id rather than getId,
            // and the whole value must be equal ignoring case.
            if (product.getSubscriptionId().equalsIgnoreCase(productId))
                return product;
        }
        return null;
    }

    public IVInAppProduct getInAppProductDetailsByName(String productName) {
        if (this._inAppProductList == null || this._inAppProductList.size() == 0)
            return null;

        for (IVInAppProduct product : this._inAppProductList) {
            if (product.getName().toLowerCase().contains(productName.toLowerCase()))
                return product;
        }
        return null;
    }

    public ArrayList<IVInAppProduct> getInAppProductList() {
        // Returns the held list itself, so changes the caller makes to it change the shared data.
        return _inAppProductList;
    }

    public static IVInAppProducts getInstance() {
        if (_instance == null) {
            _instance = new IVInAppProducts();
        }
        return _instance;
    }

    public int getMaxNoOfMarkedEvents(String productId) {

        if (this._inAppProductList != null && this._inAppProductList.size() > 0) {
            for (IVInAppProduct product : this._inAppProductList) {
                if (product.getId().toLowerCase().contains(productId.toLowerCase())) {
                    return product.getMaxNoOfMarkedEvents();
                }
            }
        }
        // -1 means no product id contained the key, or the list was null or empty.
        return -1;
    }

    public int getProductCount(String productId) {
        int productCount = 0;
        if (this._inAppProductList != null && this._inAppProductList.size() > 0) {
            for (IVInAppProduct product : this._inAppProductList) {
                // Counts every match rather than stopping at the first: "basic" against
                // "plan_basic" and "plan_basic_plus" gives 2.
                if (product.getId().toLowerCase().contains(productId.toLowerCase())) {
                    productCount = productCount + 1;
                }
            }
        }

        return productCount;
    }

    public String getProductPrice(String productId) {

        if (this._inAppProductList != null && this._inAppProductList.size() > 0) {
            for (IVInAppProduct product : this._inAppProductList) {
                if (product.getId().toLowerCase().contains(productId)) {
                    return product.getPricePerMonth();
                }
            }
        }

        // An empty string, not null, is returned when nothing matches.
        return "";
    }

    public void remove(String productId) {
        if (this._inAppProductList != null) {
            // Uses the same first-substring-match rule as getInAppProductDetails, so each call
            // removes at most one product.
            IVInAppProduct product = this.getInAppProductDetails(productId);
            if (product != null)
                this._inAppProductList.remove(product);
        }
    }

    public void setInAppProductList(ArrayList<IVInAppProduct> inAppProductList) {
        this._inAppProductList = inAppProductList;
    }

    public void setProductPrice(String productId, String productPrice) {

        if (this._inAppProductList != null && this._inAppProductList.size() > 0) {
            for (IVInAppProduct product : this._inAppProductList) {
                // Every matching product gets the new price, while getProductPrice reads only the
                // first match.
                if (product.getId().toLowerCase().contains(productId)) {
                    product.setPricePerMonth(productPrice);
                }
            }
        }
    }

    private boolean _isPresent(String productId) {
        for (IVInAppProduct product : this._inAppProductList) {
            if (productId.equalsIgnoreCase(product.getId()))
                return true;
        }
        return false;
    }
}
