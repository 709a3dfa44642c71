/*
 * Presenter for choosing the image shown with the morning alarm. On creation it shows the saved
 * image and marks the screen unlocked if the content already is. Picking goes straight to the
 * system picker when the content is unlocked. Otherwise it disables the buttons and hands the
 * product key to the inherited lock check, whose callbacks open the picker, show success, or
 * re-enable the buttons. A picked image keeps its read grant and is shown and saved in
 * AppSettings.
 */
package jp.valrevio.alarm.ui.alarmimagesetting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.google.inject.Inject;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.inject.ContextScoped;
import jp.valrevio.alarm.model.AppSettings;
import jp.valrevio.alarm.model.Content;
import jp.valrevio.alarm.model.TokenStore;
import jp.valrevio.alarm.ui.dialog.unlock.UnlockPresenterImpl;
import jp.valrevio.api.model.Product;
import jp.valrevio.api.model.User;

public class AlarmImageSettingPresenterImpl extends UnlockPresenterImpl implements AlarmImageSettingPresenter {

    /**
     * Request code used to match the picker's result in onActivityResult.
     */
    private static final int REQUEST_GALLERY = 1;

    @Inject
    @ContextScoped
    private AlarmImageSettingView mView;

    @Inject
    private AppSettings mAppSettings;

    @Inject
    private TokenStore mTokenStore;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null URI makes the view show the goodmorning_bg drawable.
        setMorningImage(mAppSettings.getMorningImage());

        Content content = mTokenStore.getAlarmImageSettingContent();
        if (content.isUnlocked()) {
            // 解除ずみ
            mView.setUnlocked();
        }
    }

    private void setMorningImage(Uri imageUri) {
        mView.setImage(imageUri, R.drawable.goodmorning_bg);
    }

    private void saveMorningImage(Uri imageUri) {
        mAppSettings.setMorningImage(imageUri);
    }

    @Override
    public void resetSelectImage() {
        // Shows the default drawable and stores null as the morning image.
        setMorningImage(null);
        saveMorningImage(null);
    }

    @Override
    public void pickImageFromGallery() {
        // Taps that arrive while the screen is not resumed are dropped, so no picker or unlock
        // flow starts in the background.
        if (!isResumed()) {
            return;
        }

        Content content = mTokenStore.getAlarmImageSettingContent();
        if(content.isUnlocked()){
            continuePickImageGallery();
            return;
        }
        // 未解除の場合はここで解除処理実行



        // ボタン無効化
        mView.disableButtons();

        // Buttons stay disabled until onUnlockSuccess or onUnlockFinish re-enables them.
        checkLockStatus(content.getProductKey());
    }

    private void continuePickImageGallery(){
        // Below KitKat, GET_CONTENT is used; from KitKat on, OPEN_DOCUMENT with CATEGORY_OPENABLE
        // is used, which returns a document URI whose read permission can be kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, REQUEST_GALLERY);
        }
        else {
            Intent galleryIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, REQUEST_GALLERY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GALLERY: {
                    Uri imageUri = data.getData();
                    // The picker's grant is kept, so the saved image still loads after a restart.
                    getActivity().getContentResolver().takePersistableUriPermission(imageUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    setMorningImage(imageUri);
                    saveMorningImage(imageUri);
                    break;
                }
            }
        }
    }



    @Override
    protected void isUnlocked(String productKey) {
        // 解除ずみ
        continuePickImageGallery();
    }

    /**
     * A fresh unlock does not open the picker; the user taps pick again once the buttons are
     * re-enabled.
     */
    @Override
    protected void onUnlockSuccess(User user, Product product) {
        showUnlockCompleteDialog();
        mView.setUnlocked();
        // ボタン再有効化
        mView.enableButtons();
    }

    @Override
    protected void onUnlockFinish() {
        // ボタン再有効化
        mView.enableButtons();
    }



}
