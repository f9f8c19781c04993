// Stand-in for mPaaS's H5 container entry (not served by any registry): keeps the user agent
// provider and the registered plugin classes that H5Service gives each new page.
package com.mpaas.nebula.adapter.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class MPNebula {
    private static H5UaProvider uaProvider;
    private static final Set<String> pluginClassNames = new LinkedHashSet<>();

    public static void setUa(H5UaProvider provider) {
        uaProvider = provider;
    }

    public static H5UaProvider getUaProvider() {
        return uaProvider;
    }

    public static void registerH5Plugin(String className, String bundleName, String scope, String[] events) {
        pluginClassNames.add(className);
    }

    public static Collection<String> getPluginClassNames() {
        return pluginClassNames;
    }

    public static void startUrl(String url, Bundle params) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtras(params);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        H5Utils.getContext().startActivity(intent);
    }
}
