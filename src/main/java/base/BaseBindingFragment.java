package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lordevik.chat.base.netbase.LockUOkGo;

/**
 * A fragment whose view comes from a view binding that the subclass inflates into binding.
 * Its requests take the fragment as their tag and are cancelled when it is destroyed.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        LockUOkGo.Holder.get().cancelTag(this);
    }
}
