/*
 * Supplies the bold Typeface by loading the font resource through ResourcesCompat with the
 * context-scoped Context. Nothing is cached here, so each get() call loads the font again.
 */
package jp.valrevio.alarm.config;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.google.inject.Provider;

import javax.inject.Inject;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.internal.inject.ContextScoped;

/**
 * 太字フォントの{@link Typeface}を返す
 */
public class BoldTypeFaceProvider implements Provider<Typeface> {

    @Inject
    @ContextScoped
    private Context mContext;

    @Override
    public Typeface get() {
        return ResourcesCompat.getFont(mContext, R.font.zero_bold);
    }
}
