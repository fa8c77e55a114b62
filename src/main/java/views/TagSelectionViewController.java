/*
 * Builds one block of clickable hashtag text and shows it in a single TextView. onViewCreated
 * reads the group index from the arguments and appends a heading tag. It then appends either the
 * seven top-level tags (group 0) or one of those tags followed by its sub-tags (groups 1 to 7).
 * Every tag comes from createSpannableForTag, which wraps " #" plus the word in a size span and a
 * click span; a click hands the bare word to the hosting RootViewController through moveToTag. The
 * host reference from onAttach and the colour read in onViewCreated are shared by all these click
 * spans, so onAttach must run before any tag is tapped.
 */
package views;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.valvirel.dakke.R;

import share.VariableStore;

public class TagSelectionViewController extends AbsFragment {
    /**
     * Set only by newInstance and returned by getDrawerLayout.
     */
    public DrawerLayout drawerLayout;
    /**
     * Group index from the arguments: 0 selects the top-level list, and 1 to 7 select a single
     * group with its sub-tags.
     */
    private int number;
    private Typeface arshiaFont;
    private TextView title_text;
    private String testText;

    /**
     * Read by every tag's updateDrawState each time the text is drawn; it is assigned in
     * onViewCreated before any tag span exists.
     */
    private int currentHashTagColor;
    private RootViewController rootViewController;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host activity is not a RootViewController;
        // the reference is then used by every tag's onClick.
        rootViewController = ((RootViewController) activity);
    }

    public static TagSelectionViewController newInstance(DrawerLayout drawerLayout, int number) {
        TagSelectionViewController tagSelectionVC = new TagSelectionViewController();
        tagSelectionVC.drawerLayout = drawerLayout;
        // Valid values are 0 to 7. Any other value leaves only the heading line in the text.
        // Kept in the arguments, so a fragment the system recreates shows the same group.
        Bundle args = new Bundle();
        args.putInt("number", number);
        tagSelectionVC.setArguments(args);
        return tagSelectionVC;
    }

    /**
     * Returns the layout given to newInstance, or null for an instance built any other way.
     */
    @Override
    DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.tag_selection_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the instance came from newInstance, and this call would
        // then throw NullPointerException.
        number = getArguments().getInt("number");
        // Taken before any span is built; the click spans read this field when they draw, not when
        // they are created.
        currentHashTagColor = VariableStore.getInstance().getRedColour();
        title_text = (TextView) view.findViewById(R.id.label);

        // Accumulates every piece in display order; each appended span keeps its own range inside
        // the growing text.
        SpannableStringBuilder TagSpan = new SpannableStringBuilder();

        // Every group opens the same way, with a 1.5x line break and a heading tag at relativeSize
        // 1, so at the 40sp set below that tag draws at 40sp.
        TagSpan.append(addLineBreak(1.5f));
        TagSpan.append(createSpannableForTag("مهمترین", 1));

        TagSpan.append(addLineBreak(1.5f));
        // Group 0 lists the seven top-level tags two per row, with pairs split by three plain tabs
        // and rows by 1.5x breaks; the seventh sits alone on the last row. At 0.85 each tag draws
        // at 34sp (40 x 0.85).
        if (number == 0) {
            TagSpan.append(createSpannableForTag("سیاست", 0.85f));
            TagSpan.append(new SpannableString("\t\t\t"));
            TagSpan.append(createSpannableForTag("تکنولوژی", 0.85f));

            TagSpan.append(addLineBreak(1.5f));

            TagSpan.append(createSpannableForTag("ورزش", 0.85f));
            TagSpan.append(new SpannableString("\t\t\t"));
            TagSpan.append(createSpannableForTag("فرهنگ", 0.85f));

            TagSpan.append(addLineBreak(1.5f));

            TagSpan.append(createSpannableForTag("جامعه", 0.85f));
            TagSpan.append(new SpannableString("\t\t\t"));
            TagSpan.append(createSpannableForTag("جهان", 0.85f));

            TagSpan.append(addLineBreak(1.5f));

            TagSpan.append(createSpannableForTag("اقتصاد", 0.85f));

        } else if (number == 1) {
            // Groups 1 to 7 share one pattern. Each shows one tag from group 0, in the same order
            // (group 1 the first tag there, group 7 the seventh), at 0.85. Then come a plain
            // newline and the group's sub-tags at 0.7, which is 28sp, separated by two tabs. The
            // sub-tag row has no breaks of its own, so the TextView wraps it, and two plain
            // newlines close the block.
            TagSpan.append(createSpannableForTag("سیاست", 0.85f));
            TagSpan.append(new SpannableString("\n"));

            TagSpan.append(createSpannableForTag("امید", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("دلواپس", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("ناظر", 0.7f));
            TagSpan.append(new SpannableString("\n\n"));
        } else if (number == 2) {
            TagSpan.append(createSpannableForTag("تکنولوژی", 0.85f));
            TagSpan.append(new SpannableString("\n"));

            TagSpan.append(createSpannableForTag("اپل", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("گوگل", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("مایکروسافت", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("گجت", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("بازی", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("دانش", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("اپلیکیشن", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("بررسی", 0.7f));
            TagSpan.append(new SpannableString("\n\n"));

        } else if (number == 3) {
            TagSpan.append(createSpannableForTag("ورزش", 0.85f));
            TagSpan.append(new SpannableString("\n"));

            TagSpan.append(createSpannableForTag("کشتی و وزنه\u200cبرداری", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            // A tag containing spaces is still one span from its leading space to its end, so
            // tapping any word of it sends the whole string.
            TagSpan.append(createSpannableForTag("توپ و تور", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("فوتبال", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("ورزش جهان", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("نتیجه", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("رزمی", 0.7f));
            TagSpan.append(new SpannableString("\n\n"));

        } else if (number == 4) {
            TagSpan.append(createSpannableForTag("فرهنگ", 0.85f));
            TagSpan.append(new SpannableString("\n"));

            TagSpan.append(createSpannableForTag("سینما", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("تلویزیون", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("کتاب", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("تجسمی", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("ادبیات", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("رسانه", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("موسیقی", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("تئاتر", 0.7f));
            TagSpan.append(new SpannableString("\n\n"));
        } else if (number == 5) {
            TagSpan.append(createSpannableForTag("جامعه", 0.85f));
            TagSpan.append(new SpannableString("\n"));

            TagSpan.append(createSpannableForTag("آسیب", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("آموزش", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("گردشگری", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("محیط\u200cزیست", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("شهری", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("خانواده", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("قضایی", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("سلامت", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("پلیس", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("حوادث", 0.7f));
            TagSpan.append(new SpannableString("\n\n"));

        } else if (number == 6) {
            TagSpan.append(createSpannableForTag("جهان", 0.85f));
            TagSpan.append(new SpannableString("\n"));

            TagSpan.append(createSpannableForTag("اروپا", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("خاورمیانه", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("آمریکا", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("آسیا", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("آفریقا", 0.7f));
            TagSpan.append(new SpannableString("\n\n"));

        } else if (number == 7) {
            TagSpan.append(createSpannableForTag("اقتصاد", 0.85f));
            TagSpan.append(new SpannableString("\n"));

            TagSpan.append(createSpannableForTag("بانک و بیمه", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("صنعت", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("خودرو", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("طلا و ارز", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("بازار", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("مسکن", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("بازرگانی", 0.7f));
            TagSpan.append(new SpannableString("\t\t"));
            TagSpan.append(createSpannableForTag("انرژی", 0.7f));
            TagSpan.append(new SpannableString("\n\n"));
        }
        // Holds only the characters of the built text; toString drops all size and click spans.
        testText = TagSpan.toString();
        // Without LinkMovementMethod the ClickableSpans draw but never receive touches, so no tag
        // would call moveToTag.
        title_text.setMovementMethod(LinkMovementMethod.getInstance());
        title_text.setTypeface(VariableStore.getInstance().getBahijiYekanFont());
        // Base size for every RelativeSizeSpan above; changing it scales all tags and line breaks
        // together.
        title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        title_text.setGravity(Gravity.CENTER);
        title_text.setText(TagSpan);

    }

    /**
     * Returns one newline whose height is relativeSize times the view's text size. For example,
     * relativeSize = 1.5 at 40sp gives 60sp.
     */
    private SpannableString addLineBreak(float relativeSize) {
        SpannableString spannableString = new SpannableString("\n");
        spannableString.setSpan(new RelativeSizeSpan(relativeSize), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Wraps " #" + tag in a size span and a click span that both cover the whole string, leading
     * space included; for a four-letter tag the string has 6 characters and both spans run from 0
     * to 6. EXCLUSIVE_EXCLUSIVE keeps text appended later at either edge outside these spans. The
     * click passes the bare tag, without the space or '#', to the host.
     */
    private SpannableString createSpannableForTag(final String tag, float relativeSize) {
        String fullTag = " #" + tag;
        SpannableString spannableString = new SpannableString(fullTag);
        spannableString.setSpan(new RelativeSizeSpan(relativeSize), 0, fullTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Reads rootViewController through the fragment at click time, so it uses whatever
                // onAttach last stored.
                rootViewController.moveToTag(tag);
            }

            // Replaces the default link colour and underline with the colour read in onViewCreated
            // and no underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(currentHashTagColor);
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, 0, fullTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Sets LinkMovementMethod only when the view has no movement method or a different one and its
     * links-clickable flag is true; a view already using LinkMovementMethod is left as it is.
     */
    private void makeLinksFocusable(TextView tv) {
        MovementMethod m = tv.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            if (tv.getLinksClickable()) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

}
