/*
 * Callbacks for starting an invite for a guest item or opening a user by UUID.
 */
package com.bradalia.luna.ui.main.house;

import com.bradalia.luna.ui.widgets.UserRecyclerAdapter;

public interface GuestListInterface {
    void invite(UserRecyclerAdapter.GuestItem item);

    void onUser(String uuid);
}
