// Stand-in for the XM UI kit's loading animation: holds the logo view it turns.
package com.xm.ui.widget.icseelogoview.loading;

import com.xm.ui.widget.icseelogoview.ICSeeLogoView;

public class LogoLoadingView {
    private ICSeeLogoView logoView;

    public void setLogoView(ICSeeLogoView logoView) {
        this.logoView = logoView;
    }

    public ICSeeLogoView getLogoView() {
        return logoView;
    }
}
