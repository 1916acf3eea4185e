package com.ixderen.read.noveltells.newreader.page;

import android.graphics.Paint;
import android.text.TextPaint;

import com.ixderen.read.noveltells.newreader.bean.YyChar;

import java.util.ArrayList;
import java.util.List;

/**
 * One laid-out page of a chapter. lines holds the title lines first (titleLines of them), then the
 * body lines; a body line ending in "\n" closes its paragraph. lineChars holds, per line, the
 * characters with their boxes for text selection: left and width come from covertStrToCharList,
 * top and height from updateCharTopAndBottom when the line is drawn.
 */
public class TxtPage {
    public int position;
    public String title;
    public int titleLines;
    public List<String> lines;
    public List<List<YyChar>> lineChars;
    /** Line interval that spreads the lines over the whole page in scroll mode, 0 for none. */
    public float textInterval;
    public TextPaint paint;
    public int leftMargin;
    /** 0 text, 1 title page, 2 author page, 3 preview, 4 empty, 5 like and comment bar. */
    public int pageStyle;
    public boolean isFirstPage;
    public boolean isLastPage;
    public boolean isAuthorPage;
    public boolean pageAdOver;
    public boolean drawAdOver;
    /** The like and comment buttons under the chapter's last page. */
    public List<YyChar> attachmentList;

    public void covertStrToCharList() {
        lineChars = new ArrayList<>();
        if (lines == null) {
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            List<YyChar> chars = new ArrayList<>();
            if (i >= titleLines && paint != null) {
                String line = lines.get(i);
                float left = leftMargin;
                for (int j = 0; j < line.length(); j++) {
                    char c = line.charAt(j);
                    if (c == '\n') {
                        continue;
                    }
                    YyChar yyChar = new YyChar();
                    yyChar.mainChar = c;
                    yyChar.left = left;
                    yyChar.width = paint.measureText(line, j, j + 1);
                    left += yyChar.width;
                    chars.add(yyChar);
                }
            }
            lineChars.add(chars);
        }
    }

    /**
     * Places the chars of line (one of lines, drawn with its baseline at baseline) vertically.
     */
    public void updateCharTopAndBottom(String line, float baseline) {
        if (lineChars == null || lines == null || paint == null) {
            return;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = titleLines; i < lines.size() && i < lineChars.size(); i++) {
            if (lines.get(i) == line) {
                for (YyChar yyChar : lineChars.get(i)) {
                    yyChar.top = baseline + metrics.ascent;
                    yyChar.bottom = baseline + metrics.descent;
                    yyChar.height = yyChar.bottom - yyChar.top;
                }
                return;
            }
        }
    }

    public List<YyChar> getAllChars() {
        List<YyChar> all = new ArrayList<>();
        if (lineChars != null) {
            for (List<YyChar> chars : lineChars) {
                all.addAll(chars);
            }
        }
        return all;
    }
}
