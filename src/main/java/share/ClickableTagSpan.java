package share;

import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * A "#tag" or "@source" word in a text that opens the news list of that tag or source when
 * tapped. The word is drawn in the red link colour without an underline. A league id, when set,
 * is passed along so the league screen opens on that league.
 */
public class ClickableTagSpan extends ClickableSpan {

    boolean isTag;
    public String leagueId;

    public ClickableTagSpan(FragmentActivity activity, boolean isTag, boolean hasImage) {
        this.isTag = isTag;
    }

    @Override
    public void onClick(View widget) {
        Spanned text = (Spanned) ((TextView) widget).getText();
        String word = text.subSequence(text.getSpanStart(this), text.getSpanEnd(this)).toString();
        // The leading '#' or '@' is only a marker and is not part of the name.
        if (word.startsWith("#") || word.startsWith("@"))
            word = word.substring(1);
        if (isTag)
            ShareCalculation.moveToScreen(word, word, null, leagueId);
        else
            ShareCalculation.moveToScreen(word, null, word, leagueId);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(VariableStore.getInstance().redColour());
        ds.setUnderlineText(false);
    }
}
