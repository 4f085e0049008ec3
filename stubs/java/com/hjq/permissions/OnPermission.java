package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for the XXPermissions library: a small working replacement with only the members this
 * app calls. The outcome of a permission request.
 */
public interface OnPermission {
    /** granted: the permissions held; all: every requested permission is held. */
    void hasPermission(List<String> granted, boolean all);

    /** denied: the permissions refused; quick: at least one was refused for good ("don't ask again"). */
    void noPermission(List<String> denied, boolean quick);
}
