// Stand-in for the Baidu location SDK's listener (com.baidu.location, not served by any registry): the
// stand-in LocationClient calls onReceiveLocation with each fix or failure; the others stay for
// subclasses that override them.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
    }

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }

    public void onReceiveLocString(String locString) {
    }

    public void onReceiveVdrLocation(BDLocation location) {
    }
}
