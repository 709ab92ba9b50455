// Stand-in for the support library's FragmentPagerAdapter (android.support.v4.app): only the members this app calls.
// Each page is a fragment whose view is created once (onCreateView) and added to the pager.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager fm) {
        manager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        if (fragment.view == null) {
            fragment.manager = manager;
            fragment.view = fragment.onCreateView(LayoutInflater.from(manager.activity), container, null);
        }
        if (fragment.view != null && fragment.view.getParent() == null) {
            container.addView(fragment.view);
        }
        return fragment;
    }

    // The view is kept, so the page comes back as it was
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The support adapter detaches the fragment here, and its view is created anew later.
        container.removeView(((Fragment) object).view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).view == view;
    }
}
