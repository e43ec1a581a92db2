// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// Base of a custom network's native adapter, with the methods the app's adapter overrides and
// the load listener it reports to, which the host (AdLoadManager) sets before it loads.
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomNativeAdapter extends ATBaseAdAdapter {
}
