// Stand-in for the JL Bluetooth SDK's base of command responses (com.jieli.bluetooth, not served by any
// registry); the simulated earphone answers custom commands with a CustomResponse.
package com.jieli.bluetooth.bean.base;

public class CommonResponse {
}
