// Stand-in for the support library's FragmentActivity (android.support.v4.app): only the members this app calls.
// A fragment's request code carries the fragment's index in its upper 16 bits, as in the support library,
// so onActivityResult can hand the result back to that fragment.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class FragmentActivity extends Activity {
    private FragmentManager fragmentManager;
    private final List<Fragment> resultFragments = new ArrayList<Fragment>();

    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager(this);
        }
        return fragmentManager;
    }

    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        int index = resultFragments.indexOf(fragment);
        if (index < 0) {
            resultFragments.add(fragment);
            index = resultFragments.size() - 1;
        }
        // Upper request-code bits are dropped here; the support library throws
        // IllegalArgumentException instead.
        startActivityForResult(intent, ((index + 1) << 16) + (requestCode & 0xffff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 16) - 1;
        if (index >= 0 && index < resultFragments.size()) {
            resultFragments.get(index).onActivityResult(requestCode & 0xffff, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
