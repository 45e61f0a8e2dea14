package com.landicorp.android.umsapi;

import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A UMSSwipeICCDelegate that records each callback as "name[args]". */
class DelegateRecorder {
    final List<String> calls = new ArrayList<>();
    final List<Object[]> args = new ArrayList<>();
    /** Each callback's name, with its first argument when that is a result enum. */
    final List<String> flow = new ArrayList<>();

    final UMSSwipeICCDelegate delegate = (UMSSwipeICCDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{UMSSwipeICCDelegate.class}, (proxy, method, a) -> {
                calls.add(method.getName() + (a == null ? "" : Arrays.toString(a)));
                args.add(a);
                flow.add(method.getName() + (a != null && a[0] instanceof Enum ? ":" + a[0] : ""));
                return null;
            });

    /** The arguments of the latest call of this name, or null. */
    Object[] last(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith(name + "[") || calls.get(i).equals(name)) {
                return args.get(i);
            }
        }
        return null;
    }

    String lastCall() {
        return calls.get(calls.size() - 1);
    }
}
