/*
 * Combines a tint lookup table for the abc_ drawable resources with static helpers that build
 * rating and button drawables and helpers that choose a media period from a player. Each
 * constructor gives the six Object fields a different meaning. The int constructor fills them with
 * drawable-id arrays, or with shared defaults when given 3, and the other constructors store their
 * arguments. getTintList casts iconIds, tabIds and checkIds to int[], so it needs an instance
 * built by the int constructor with a value other than 3. updateSelection reads iconIds as a
 * queue, reads tabIds, checkIds and popupIds as items, and treats textfieldIds as the previous
 * selection map until it replaces it.
 */
package drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Bundle;
import android.view.Surface;

import app.animation.FailureKind;

import com.phnem.vetro.R;

import player.ResultHolder;
import player.AudioPlayer;
import player.Config;
import player.Tracks;
import player.Listener;

import util.Threads;

import java.util.Objects;

import collect.Lists;
import collect.EmptyList2;
import collect.EpisodeRating2;

import tint.ChapterSource;
import tint.JsonFileStore;
import tint.AutoEnrichmentToggle;

import security.SecurityCheck;

import session.ClickAction;
import session.CredentialKey;
import session.Defaults;
import session.SecretFolderSettingsContinuation;

import codec.CachePolicy;

import source.Item;

import app.net.body.HeaderUtils;

import color.ColorMath;

public final class Builder {

    /**
     * These fields are typed Object because each constructor stores different types in them. Every
     * reader casts them to the type its constructor path put there.
     */
    public Object searchFieldIds;
    public Object iconIds;
    public Object textfieldIds;
    public Object popupIds;
    public Object tabIds;
    public Object checkIds;

    /**
     * A value of 3 installs shared default and empty objects. Any other value builds the
     * resource-id arrays that getTintList scans with containsId.
     */
    public Builder(int i) {
        switch (i) {
            case 3:
                this.searchFieldIds = ClickAction.DEFAULT.with(CredentialKey.DEFAULT);
                this.iconIds = Defaults.DEFAULT;
                this.textfieldIds = ResultHolder.EMPTY;
                this.popupIds = EmptyList2.EMPTY;
                this.tabIds = Bundle.EMPTY;
                this.checkIds = null;
                break;
            default:
                this.searchFieldIds = new int[]{
                        R.drawable.abc_textfield_search_default_mtrl_alpha,
                        R.drawable.abc_textfield_default_mtrl_alpha,
                        R.drawable.abc_ab_share_pack_mtrl_alpha};
                this.iconIds = new int[]{
                        R.drawable.abc_ic_commit_search_api_mtrl_alpha,
                        R.drawable.abc_seekbar_tick_mark_material,
                        R.drawable.abc_ic_menu_share_mtrl_alpha,
                        R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
                        R.drawable.abc_ic_menu_cut_mtrl_alpha,
                        R.drawable.abc_ic_menu_selectall_mtrl_alpha,
                        R.drawable.abc_ic_menu_paste_mtrl_am_alpha};
                this.textfieldIds = new int[]{
                        R.drawable.abc_textfield_activated_mtrl_alpha,
                        R.drawable.abc_textfield_search_activated_mtrl_alpha,
                        R.drawable.abc_cab_background_top_mtrl_alpha,
                        R.drawable.abc_text_cursor_material,
                        R.drawable.abc_text_select_handle_left_mtrl,
                        R.drawable.abc_text_select_handle_middle_mtrl,
                        R.drawable.abc_text_select_handle_right_mtrl};
                this.popupIds = new int[]{
                        R.drawable.abc_popup_background_mtrl_mult,
                        R.drawable.abc_cab_background_internal_bg,
                        R.drawable.abc_menu_hardkey_panel_mtrl_mult};
                this.tabIds = new int[]{
                        R.drawable.abc_tab_indicator_material,
                        R.drawable.abc_textfield_search_material};
                this.checkIds = new int[]{
                        R.drawable.abc_btn_check_material,
                        R.drawable.abc_btn_radio_material,
                        R.drawable.abc_btn_check_material_anim,
                        R.drawable.abc_btn_radio_material_anim};
                break;
        }
    }

    public Builder(CachePolicy basePath, MediaFormat format, Listener drmSessionManager, Surface surface, MediaCrypto crypto, SecurityCheck mediaDrmHandler) {
        this.searchFieldIds = basePath;
        this.iconIds = format;
        this.textfieldIds = drmSessionManager;
        this.popupIds = surface;
        this.tabIds = crypto;
        this.checkIds = mediaDrmHandler;
    }

    public Builder(ClickAction filledMap, Defaults rendererConfiguration, ResultHolder content, Lists filledMap2, Bundle nextExtras, SecretFolderSettingsContinuation coroutineContinuation) {
        this.searchFieldIds = filledMap;
        this.iconIds = rendererConfiguration;
        this.textfieldIds = content;
        this.popupIds = filledMap2;
        // A null nextExtras is replaced with Bundle.EMPTY, so this constructor never leaves tabIds
        // null.
        this.tabIds = nextExtras != null ? nextExtras : Bundle.EMPTY;
        this.checkIds = coroutineContinuation;
    }

    public Builder() {}

    /**
     * Builds a new map of items to Tracks and stores it in textfieldIds. When the queue is empty
     * it uses the tabIds, checkIds and popupIds items, skipping any item equal to one already
     * added. For example, if tabIds and checkIds are both A and popupIds is B, A is added once and
     * then B is added. When the queue is not empty it adds each queued item in order, then adds
     * popupIds only if the queue does not already contain it.
     */
    public final void updateSelection(Tracks tracks) {
        FailureKind selection = new FailureKind(4);
        Lists queue = (Lists) this.iconIds;
        if (queue.isEmpty()) {
            Item toBeSelected = (Item) this.tabIds;
            addIfPresent(selection, toBeSelected, tracks);
            // Objects.equals is used because either item may be null; addIfPresent ignores null
            // keys anyway.
            if (!Objects.equals((Item) this.checkIds, toBeSelected)) {
                addIfPresent(selection, (Item) this.checkIds, tracks);
            }

            if (!Objects.equals((Item) this.popupIds, toBeSelected)
                    && !Objects.equals((Item) this.popupIds, (Item) this.checkIds)) {
                addIfPresent(selection, (Item) this.popupIds, tracks);
            }
        } else {
            for (int i = 0; i < queue.size(); ++i) {
                Item queued = (Item) queue.get(i);
                addIfPresent(selection, queued, tracks);
            }

            if (!queue.contains((Item) this.popupIds)) {
                addIfPresent(selection, (Item) this.popupIds, tracks);
            }
        }

        // The replacement must happen after every addIfPresent call, because addIfPresent reads
        // the old textfieldIds map as its fallback. Assigning earlier would make it look up keys
        // in a map of the wrong type.
        this.textfieldIds = selection.build(true);
    }

    /**
     * A null key adds nothing. If the key's period uid exists in tracks, the key is paired with
     * tracks. Otherwise the key is paired with the Tracks it had in the previous selection map, or
     * skipped if it had none.
     */
    public final void addIfPresent(FailureKind treeRef, Item key, Tracks tracks) {
        if (key != null) {
            if (tracks.getIndexOfPeriod(key.periodUid) != -1) {
                treeRef.put(key, tracks);
            } else {
                Tracks fallback = (Tracks) ((EpisodeRating2) this.textfieldIds).get(key);
                if (fallback != null) {
                    treeRef.put(key, fallback);
                }
            }
        }
    }

    /**
     * Builds a three-layer star rating drawable at the pixel size of the dimension resource
     * overall. A star drawable that is already a BitmapDrawable of exactly that size is reused.
     * Any other star is drawn into a new ARGB_8888 bitmap of size by size.
     */
    public static LayerDrawable createRatingDrawable3(ChapterSource provider, Context context, int overall) {
        int size = context.getResources().getDimensionPixelSize(overall);
        Drawable star = provider.getDrawable(context, R.drawable.abc_star_black_48dp);
        Drawable halfStar = provider.getDrawable(context, R.drawable.abc_star_half_black_48dp);
        BitmapDrawable background;
        BitmapDrawable progress;
        if (star instanceof BitmapDrawable && star.getIntrinsicWidth() == size && star.getIntrinsicHeight() == size) {
            background = (BitmapDrawable) star;
            // Progress wraps the same bitmap in a separate BitmapDrawable. Because of this, the
            // repeat tile mode set below changes only the progress layer and not background.
            progress = new BitmapDrawable(background.getBitmap());
        } else {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            star.setBounds(0, 0, size, size);
            star.draw(canvas);
            background = new BitmapDrawable(bitmap);
            progress = new BitmapDrawable(bitmap);
        }
        // Only the progress layer repeats horizontally, so one star tiles across the width that
        // the progress bar shows. The background and half-star layers keep their default tile
        // mode.
        progress.setTileModeX(Shader.TileMode.REPEAT);

        BitmapDrawable secondaryProgress;
        if (halfStar instanceof BitmapDrawable && halfStar.getIntrinsicWidth() == size && halfStar.getIntrinsicHeight() == size) {
            secondaryProgress = (BitmapDrawable) halfStar;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            halfStar.setBounds(0, 0, size, size);
            halfStar.draw(canvas);
            secondaryProgress = new BitmapDrawable(bitmap);
        }

        // Layer positions 0, 1 and 2 must match the setId calls below, which tag the layers with
        // the platform ids that progress bars look for.
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{background, secondaryProgress, progress});
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.secondaryProgress);
        drawable.setId(2, android.R.id.progress);
        return drawable;
    }

    /**
     * mutate is called first so that the color filter does not spread to other drawables that
     * share the same constant state. A null mode falls back to AutoEnrichmentToggle.DEFAULT_MODE.
     */
    public static void applyTint(Drawable drawable, int color, PorterDuff.Mode mode) {
        drawable.mutate().setColorFilter(AutoEnrichmentToggle.getPorterDuffColorFilter(color, mode == null ? AutoEnrichmentToggle.DEFAULT_MODE : mode));
    }

    /**
     * ColorStateList uses the first entry whose state set matches, so the order disabled, pressed,
     * focused, then EMPTY_STATE_SET as the catch-all decides which color wins. Pressed and focused
     * both use the blend of the colorControlHighlight value (held in the variable disabled) with
     * colorActivated. The disabled entry comes from colorButtonNormal.
     */
    public static ColorStateList createButtonTint(Context context, int colorActivated) {
        int disabled = JsonFileStore.getThemeAttrColor(context, R.attr.colorControlHighlight);
        int disabledColor = JsonFileStore.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal);
        int[][] states = new int[][]{JsonFileStore.DISABLED_STATE_SET, JsonFileStore.PRESSED_STATE_SET,
                JsonFileStore.FOCUSED_STATE_SET, JsonFileStore.EMPTY_STATE_SET};
        int[] colors = new int[]{disabledColor,
                ColorMath.blend(disabled, colorActivated),
                ColorMath.blend(disabled, colorActivated),
                colorActivated};
        return new ColorStateList(states, colors);
    }

    /**
     * Linear scan of ids; an empty array returns false.
     */
    public static boolean containsId(int resId, int[] ids) {
        int count = ids.length;

        for (int i = 0; i < count; ++i) {
            int id = ids[i];
            if (id == resId) {
                return true;
            }
        }

        return false;
    }

    /** Returns the tint list for the given drawable resource, or null if it has none. */
    public ColorStateList getTintList(Context context, int resId) {
        // Exact resource ids are checked first, then the two spinner ids, then membership in the
        // iconIds, tabIds and checkIds arrays in that order, and finally the seekbar thumb. Any
        // other id returns null.
        if (resId == R.drawable.abc_edit_text_material) {
            return HeaderUtils.colorStateListOf(context, R.color.abc_tint_edittext);
        } else if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
            return HeaderUtils.colorStateListOf(context, R.color.abc_tint_switch_track);
        } else if (resId == R.drawable.abc_switch_thumb_material) {
            // Switch thumb tints have three states: disabled, checked, and a default. If the theme
            // gives a stateful colorSwitchThumbNormal list, its disabled and default colors are
            // reused. Otherwise the disabled color is derived from the single theme color.
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList temp = JsonFileStore.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal);
            if (temp != null && temp.isStateful()) {
                states[0] = JsonFileStore.DISABLED_STATE_SET;
                colors[0] = temp.getColorForState(states[0], 0);
                states[1] = JsonFileStore.CHECKED_STATE_SET;
                colors[1] = JsonFileStore.getThemeAttrColor(context, R.attr.colorControlActivated);
                states[2] = JsonFileStore.EMPTY_STATE_SET;
                colors[2] = temp.getDefaultColor();
            } else {
                states[0] = JsonFileStore.DISABLED_STATE_SET;
                colors[0] = JsonFileStore.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
                states[1] = JsonFileStore.CHECKED_STATE_SET;
                colors[1] = JsonFileStore.getThemeAttrColor(context, R.attr.colorControlActivated);
                states[2] = JsonFileStore.EMPTY_STATE_SET;
                colors[2] = JsonFileStore.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal);
            }
            return new ColorStateList(states, colors);
        } else if (resId == R.drawable.abc_btn_default_mtrl_shape) {
            return createButtonTint(context, JsonFileStore.getThemeAttrColor(context, R.attr.colorButtonNormal));
        } else if (resId == R.drawable.abc_btn_borderless_material) {
            // Borderless buttons pass 0 as the activated color, so the default state gets 0 and
            // the pressed and focused states get the highlight blended with 0.
            return createButtonTint(context, 0);
        } else if (resId == R.drawable.abc_btn_colored_material) {
            return createButtonTint(context, JsonFileStore.getThemeAttrColor(context, R.attr.colorAccent));
        } else {
            // Both spinner drawables share the abc_tint_spinner list. Only other ids go on to the
            // array checks, which need int[] fields.
            if (resId != R.drawable.abc_spinner_mtrl_am_alpha && resId != R.drawable.abc_spinner_textfield_background_material) {
                if (containsId(resId, (int[]) this.iconIds)) {
                    return JsonFileStore.getThemeAttrColorStateList(context, R.attr.colorControlNormal);
                }
                if (containsId(resId, (int[]) this.tabIds)) {
                    return HeaderUtils.colorStateListOf(context, R.color.abc_tint_default);
                }
                if (containsId(resId, (int[]) this.checkIds)) {
                    return HeaderUtils.colorStateListOf(context, R.color.abc_tint_btn_checkable);
                }
                return resId == R.drawable.abc_seekbar_thumb_material
                        ? HeaderUtils.colorStateListOf(context, R.color.abc_tint_seek_thumb)
                        : null;
            } else {
                return HeaderUtils.colorStateListOf(context, R.color.abc_tint_spinner);
            }
        }
    }

    /**
     * Returns the first entry of matches that fits the player's current period and ad state. If
     * matches is empty, it returns currentMatch when that fits. Otherwise it returns null. An
     * empty timeline gives a null period uid, and since isMatchingPeriod compares with equals on
     * each item's non-null uid, nothing matches in that case.
     */
    public static Item findMatchingPeriod(AudioPlayer player, Lists matches, Item currentMatch, Config emptyWindow) {
        Tracks timeline = player.getCurrentTimeline();
        int windowIndex = player.getCurrentPeriodIndex();
        Object periodUid;
        if (timeline.isEmpty()) {
            periodUid = null;
        } else {
            periodUid = timeline.getUidOfPeriod(windowIndex);
        }

        boolean inAd = player.isPlayingAd();
        int periodOffsetIntoWindow;
        // Outside an ad and with a non-empty timeline, the content position is converted from
        // milliseconds to microseconds and reduced by the period's positionInWindowUs. For
        // example, 5000 ms with positionInWindowUs of 1,000,000 gives 4,000,000. That position is
        // then used to look up the next ad group index; during an ad, or on an empty timeline, the
        // value stays -1.
        if (inAd) {
            periodOffsetIntoWindow = -1;
        } else if (!timeline.isEmpty()) {
            // The period must be filled before its position in the window is read.
            periodOffsetIntoWindow = timeline.getPeriod(windowIndex, emptyWindow, false).getAdGroupIndexAfterPositionUs(
                    Threads.msToUs(player.getContentPosition()) - emptyWindow.positionInWindowUs);
        } else {
            periodOffsetIntoWindow = -1;
        }

        Item candidate;
        for (int i = 0; i < matches.size(); i++) {
            candidate = (Item) matches.get(i);
            if (isMatchingPeriod(candidate, periodUid, player.isPlayingAd(), player.getCurrentAdGroupIndex(),
                    player.getCurrentAdIndexInAdGroup(), periodOffsetIntoWindow)) {
                return candidate;
            }
        }

        // currentMatch is tried only when matches is empty. If a non-empty list has no fitting
        // entry, the result is null even when currentMatch would fit.
        if (matches.isEmpty() && currentMatch != null
                && isMatchingPeriod(currentMatch, periodUid, player.isPlayingAd(), player.getCurrentAdGroupIndex(),
                        player.getCurrentAdIndexInAdGroup(), periodOffsetIntoWindow)) {
            return currentMatch;
        }

        return null;
    }

    /**
     * The uid must match first. During an ad, the item's adGroupIndex and adIndexInAdGroup must
     * equal the third and fourth arguments. Outside an ad, the item must have adGroupIndex -1 and
     * a nextAdGroupIndex equal to the sixth argument. findMatchingPeriod fills that argument with
     * the ad group index it computed after the content position. For example, an item with
     * adGroupIndex -1 and nextAdGroupIndex 2 matches when that argument is 2 and does not match
     * when it is -1.
     */
    public static boolean isMatchingPeriod(
            Item that, Object ref, boolean isAd, int groupIndex, int itemIndex, int adIndexInAdGroup) {
        boolean uidMatches = that.periodUid.equals(ref);
        boolean result = false;
        if (!uidMatches) {
            return false;
        } else {
            int adGroup = that.adGroupIndex;
            if (isAd) {
                if (adGroup == groupIndex && that.adIndexInAdGroup == itemIndex) {
                    result = true;
                }

                return result;
            } else {
                boolean matches = result;
                if (adGroup == -1) {
                    matches = result;
                    if (that.nextAdGroupIndex == adIndexInAdGroup) {
                        matches = true;
                    }
                }

                return matches;
            }
        }
    }
}
