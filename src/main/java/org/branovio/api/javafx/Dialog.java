/*
 * Provides an abstract VBox dialog that builds its own Stage from the subclass title and shows it
 * either decorated or transparent; closing goes through an injected _4, so setUndecorator must run
 * before close.
 */
package org.branovio.api.javafx;

import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.branovio._1._2._4;

public abstract class Dialog extends VBox
{
    /**
     * Null until one of the display methods has run, and replaced with a new Stage on each call.
     */
    protected Stage stage;

    public abstract String getTitle();

    public final Stage getStage()
    {
        return stage;
    }

   public final void displayDecoratedStage()
   {
      this.stage=JavaFXTools.create(getTitle(),this,true);
      this.stage.show();
   }
    
    public final void displayStage(boolean resizable)
    {
        this.stage = JavaFXTools.create(getTitle(), this, resizable);
        // JavaFX only accepts a stage style before the stage is first shown, so this must come
        // before show.
        this.stage.initStyle(StageStyle.TRANSPARENT);
        this.stage.show();
    }
    
    public void close()
    {
        undecorator._0f();
    }
    
    private _4 undecorator;

    public final _4 getUndecorator()
    {
        return undecorator;
    }

    public final void setUndecorator(_4 undecorator)
    {
        this.undecorator = undecorator;
    }
    

    public static boolean active;
}
