package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

/** Shown on an avatar click while logged in: its one button logs out (ClickHandler case 1). */
public class AccountDialogFragment extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button logout = new Button(requireContext());
        logout.setText("退出登录");
        logout.setOnClickListener(new ClickHandler(1, this));
        return logout;
    }
}
