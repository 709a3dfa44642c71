/*
 * Runtime subclass of PopupInformationDialog that inflates dialog_popup_info, binds its views and
 * wires the click handlers. During onCreate the instance registers itself as a view-changed
 * listener. When onViewCreated fires, the notifier calls onViewChanged, which looks up the
 * WebView, attaches the two buttons to handleCloseAction and handleDonotShowAgainAction, and then
 * sets up the WebView. newInstance creates dialogs through builder().
 */
package jp.valrevio.alarm.ui.information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import jp.valrevio.alarm.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PopupInformationDialog_
    extends PopupInformationDialog
    implements BeanHolder, HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to whichever notifier is current, so this instance's
        // notifier is swapped in first to make the listener land on it. The old notifier is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after it is torn down; onViewChanged runs only
        // after onCreateView has set the root.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_popup_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // mWebView is cleared along with the root, so any code that reaches it between views sees
        // null; the next onViewChanged binds it again.
        mWebView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PopupInformationDialog_.FragmentBuilder_ builder() {
        return new PopupInformationDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mWebView = ((WebView) hasViews.internalFindViewById(R.id.popup_info_webview));
        {
            View view = hasViews.internalFindViewById(R.id.popup_action_close);
            // If the layout lacks this id, the action is left without a handler instead of
            // failing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PopupInformationDialog_.this.handleCloseAction();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.popup_action_donot_show_again);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PopupInformationDialog_.this.handleDonotShowAgainAction();
                    }

                }
                );
            }
        }
        // This runs last because setupWebView reads mWebView, which is bound at the top of this
        // method. onActivityCreated later loads the URL into it.
        setupWebView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PopupInformationDialog_.FragmentBuilder_, PopupInformationDialog>
    {


        @Override
        public PopupInformationDialog build() {
            PopupInformationDialog_ fragment_ = new PopupInformationDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

}
