/*
 * Stand-in for the app store's billing service, which can't be had here. It takes no payment and
 * always answers unpaid; it holds only the member that HomeActivity calls.
 */
package com.dorrovik.stickmostickers.billing;

public class StoreBilling {

    /**
     * Asks the store to sell productId; true once it is paid.
     */
    public boolean purchase(String productId) {
        return false;
    }
}
