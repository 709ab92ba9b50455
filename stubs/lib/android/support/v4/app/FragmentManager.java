// Stand-in for the support library's FragmentManager (android.support.v4.app): only the members this app calls.
// It only knows the activity its fragments belong to.
package android.support.v4.app;

public class FragmentManager {
    final FragmentActivity activity;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }
}
