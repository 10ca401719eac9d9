/*
 * Inflates DeviceItemBinding with the app theme set, checks that inflate returns the
 * DeviceItemBinding2 implementation, binds one DeviceListItem and reads back its three texts.
 * executePendingBindings applies the bound values at once, before the assertions read them.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;

import org.robolectric.RuntimeEnvironment;

import com.daltetor.audio.bean.DeviceListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A saved-device row, inflated through data binding as DeviceListAdapter does, shows the item it is bound to. */
@RunWith(RobolectricTestRunner.class)
public class DeviceItemBindingTest {

    @Test
    public void boundRowShowsTheDevice() {
        Context context = RuntimeEnvironment.getApplication();
        context.setTheme(com.daltetor.audio.R.style.AppTheme);
        DeviceItemBinding binding = DeviceItemBinding.inflate(LayoutInflater.from(context), null, false);
        assertTrue(binding instanceof DeviceItemBinding2);

        DeviceListItem item = new DeviceListItem(1, "Earphone", 0);
        item.setMac("00:11:22:33:44:55");
        binding.bindItem(item);
        binding.executePendingBindings();

        assertEquals("00:11:22:33:44:55", binding.addressText.getText().toString());
        assertEquals("Earphone", binding.statusText.getText().toString());
        // The expected status is read from the string resource, so the test does not depend on the
        // text's language.
        assertEquals(context.getString(res.StringRes2.status_disconnected), binding.signalText.getText().toString());
    }
}
