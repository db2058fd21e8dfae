/*
 * Wraps one JavaFX Stage so that a Dialog can later close it through _0f.
 */
package org.branovio._1._2;

import javafx.stage.Stage;

public class _4
{
    private final Stage stage;

    public _4(Stage stage)
    {
        this.stage = stage;
    }

    public void _0f()
    {
        stage.close();
    }
}
