package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A fragment whose view comes from a view binding that the subclass inflates into binding.
 */
public abstract class BaseBindingFragment<B> extends Fragment {

    public B binding;

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container);
    }

    /**
     * Called when the fragment stops being visible: hidden, or its screen stopped.
     */
    public void onInvisible() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onInvisible();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        onInvisible();
    }
}
