/*
 * Gives the account page typed access to its back button, avatar, nickname, user name, contact
 * rows, password row, logout and delete-account entries. inflate always inflates detached, adds
 * the root to the parent on request, and passes it to bind. bind resolves all eleven children in
 * order and throws at the first missing one, so a returned binding has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import app.R;
import views.ChildViewFinder;

/**
 * Holds the views of R.layout.activity_user_info, the account page.
 */
public final class UserInfoBinding implements ViewBinding {
    private final ScrollView rootView;

    public final ImageView back;
    public final ImageView avatar;
    /**
     * The tappable row around the nickname, kept apart from nicknameText, which shows the value;
     * emailItem and emailText pair up the same way.
     */
    public final LinearLayout nicknameItem;
    public final TextView nicknameText;
    public final TextView userNameText;
    /**
     * A TextView rather than a row container, unlike the nickname and email rows, so its click and
     * its text live on the same view.
     */
    public final TextView phoneOrEmailItem;
    public final LinearLayout emailItem;
    public final TextView emailText;
    public final TextView passwordItem;
    public final TextView logout;
    public final TextView deleteAccount;

    private UserInfoBinding(ScrollView rootView, ImageView back, ImageView avatar, LinearLayout nicknameItem, TextView nicknameText, TextView userNameText, TextView phoneOrEmailItem, LinearLayout emailItem, TextView emailText, TextView passwordItem, TextView logout, TextView deleteAccount) {
        this.rootView = rootView;
        this.back = back;
        this.avatar = avatar;
        this.nicknameItem = nicknameItem;
        this.nicknameText = nicknameText;
        this.userNameText = userNameText;
        this.phoneOrEmailItem = phoneOrEmailItem;
        this.emailItem = emailItem;
        this.emailText = emailText;
        this.passwordItem = passwordItem;
        this.logout = logout;
        this.deleteAccount = deleteAccount;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static UserInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating detached against the parent keeps its layout params, and the manual add happens
     * only when attachToParent is true, which requires a non-null parent.
     */
    public static UserInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_user_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Eleven lookups run in field order. A layout that lost both avatar and logout would report
     * only avatar, the first failure.
     */
    public static UserInfoBinding bind(View rootView) {
        ImageView back = require(rootView, R.id.back);
        ImageView avatar = require(rootView, R.id.avatar);
        LinearLayout nicknameItem = require(rootView, R.id.nickname_item);
        TextView nicknameText = require(rootView, R.id.nickname_text);
        TextView userNameText = require(rootView, R.id.user_name_text);
        TextView phoneOrEmailItem = require(rootView, R.id.phone_or_email_item);
        LinearLayout emailItem = require(rootView, R.id.email_item);
        TextView emailText = require(rootView, R.id.email_text);
        TextView passwordItem = require(rootView, R.id.password_item);
        TextView logout = require(rootView, R.id.logout);
        TextView deleteAccount = require(rootView, R.id.delete_account);
        // The page's root must be a ScrollView; any other root fails this cast.
        return new UserInfoBinding((ScrollView) rootView, back, avatar, nicknameItem, nicknameText, userNameText, phoneOrEmailItem, emailItem, emailText, passwordItem, logout, deleteAccount);
    }

    /**
     * A missing view becomes a NullPointerException naming the id's resource, so the page fails
     * when it is bound rather than on a later click.
     */
    private static <T extends View> T require(View rootView, int id) {
        T view = ChildViewFinder.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
