// Stand-in for the support library's Fragment (android.support.v4.app): only the members this app calls.
// A plain object; FragmentPagerAdapter attaches it to a FragmentManager and creates its view.
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentManager manager;
    View view;
    private FragmentManager childManager;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public final FragmentActivity getActivity() {
        return manager == null ? null : manager.activity;
    }

    public final Resources getResources() {
        // Unattached, this throws NullPointerException; the support Fragment throws
        // IllegalStateException.
        return getActivity().getResources();
    }

    public void startActivity(Intent intent) {
        getActivity().startActivity(intent);
    }

    // The result comes back to this fragment's onActivityResult through FragmentActivity
    public void startActivityForResult(Intent intent, int requestCode) {
        getActivity().startActivityFromFragment(this, intent, requestCode);
    }

    public final FragmentManager getChildFragmentManager() {
        if (childManager == null) {
            childManager = new FragmentManager(getActivity());
        }
        return childManager;
    }
}
