package org.branovio.api.javafx;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

import org.apache._0._2._0.Strings;

/**
 * Shows a text after a round trip through Strings' UTF-8 conversion, with its bytes in hex.
 * Run it with the command in README.md.
 */
public class DialogExample extends Dialog
{
    DialogExample(String text)
    {
        byte[] utf8 = Strings.toUtf8(text);
        StringBuilder hex = new StringBuilder();
        for (byte b : utf8)
        {
            // b & 0xff turns a negative byte such as -61 into 195, printed c3 rather than
            // ffffffc3.
            hex.append(String.format("%02x ", b & 0xff));
        }
        Button close = new Button("Close");
        close.setOnAction(e -> close());
        // The first label shows the decoded text, so a lossy round trip shows up next to its
        // bytes.
        getChildren().addAll(new Label(Strings.fromUtf8(utf8)), new Label(hex.toString().trim()), close);
        setSpacing(8);
        setMinWidth(320);
    }

    public String getTitle()
    {
        return "UTF-8";
    }

    public static void main(String[] args)
    {
        // The default mixes 1-, 2-, 3- and 4-byte characters.
        String text = args.length > 0 ? args[0] : "h\u00e9llo \u20ac \uD83D\uDE00";
        // Runs the dialog on the FX thread; startup throws if the toolkit is already running.
        Platform.startup(() -> new DialogExample(text).displayDecoratedStage());
    }
}
