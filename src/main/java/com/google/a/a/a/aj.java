/*
 * Completes a parameter map and passes it on: a missing or empty "&cid" gets the owner's f, two
 * checks on the owner can end the run early, and otherwise the map goes to the owner's d and h.
 */
package com.google.a.a.a;

import android.text.TextUtils;

import java.util.Map;

class aj implements Runnable {
    final ai b;
    final Map a;

    aj(ai owner, Map params) {
        this.b = owner;
        this.a = params;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty((CharSequence)this.a.get("&cid"))) {
            this.a.put("&cid", this.b.f);
        }
        if (ao.a(this.b.i_2).c()) {
            return;
        }
        if (this.b.c(this.a)) {
            return;
        }
        if (!TextUtils.isEmpty(this.b.e)) {
            am.a().a(true);
            this.a.putAll(new au().a(this.b.e).a());
            am.a().a(false);
            // Clearing e means the merge from au runs only on the first run that gets this far.
            this.b.e = null;
        }
        this.b.d(this.a);
        // Long.valueOf needs "&ht" to hold a decimal string, and a missing or non-numeric value
        // throws NumberFormatException.
        this.b.h.a(aq.a(this.a),Long.valueOf((String)this.a.get("&ht")),ai.access$3000(this.b,this.a),this.b.d);
    }
}
