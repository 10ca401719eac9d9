// Stand-in for the JL Bluetooth SDK's custom command (com.jieli.bluetooth, not served by any registry):
// carries the app's own payload to the simulated earphone, or the earphone's own frame to the app.
package com.jieli.bluetooth.bean.command.custom;

import com.jieli.bluetooth.bean.base.CommandBase;

public class CustomCmd extends CommandBase {
}
