package org.branovio.api.javafx;

import javafx.scene.Scene;
import javafx.stage.Stage;

import org.branovio._1._2._4;

public final class JavaFXTools
{
    /**
     * Not shown: the caller may still set the style before show.
     */
    public static Stage create(String title, Dialog dialog, boolean resizable)
    {
        Stage stage = new Stage();
        stage.setTitle(title);
        stage.setResizable(resizable);
        // The dialog becomes the scene root, and a node can be the root of only one scene.
        stage.setScene(new Scene(dialog));
        // Built after the stage exists so the dialog can close this stage.
        dialog.setUndecorator(new _4(stage));
        return stage;
    }
}
