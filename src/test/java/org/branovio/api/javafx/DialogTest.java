/*
 * Runs on the JavaFX thread, shows a Dialog subclass both plainly and decorated, and checks each
 * stage's title, style, resizability and that close hides it, passing the outcome back to the test
 * thread through a CompletableFuture.
 */
package org.branovio.api.javafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.junit.BeforeClass;
import org.junit.Test;

public class DialogTest
{
    static class TitledDialog extends Dialog
    {
        public String getTitle()
        {
            return "Titled";
        }
    }

    @BeforeClass
    public static void startPlatform()
    {
        // Without this, closing the first stage, the only window, could end the JavaFX runtime
        // before the decorated one opens.
        Platform.setImplicitExit(false);
        // Startup may run only once per JVM, so it is called once here with an empty runnable.
        Platform.startup(() -> { });
    }

    @Test
    public void displaysClosesAndDecorates() throws Exception
    {
        CompletableFuture<Void> done = new CompletableFuture<>();
        // Stages may only be created and shown on the JavaFX application thread.
        Platform.runLater(() -> {
            try
            {
                TitledDialog dialog = new TitledDialog();
                dialog.displayStage(false);
                Stage stage = dialog.getStage();
                assertTrue(stage.isShowing());
                assertEquals("Titled", stage.getTitle());
                assertEquals(StageStyle.TRANSPARENT, stage.getStyle());
                assertFalse(stage.isResizable());
                dialog.close();
                assertFalse(stage.isShowing());

                TitledDialog decorated = new TitledDialog();
                decorated.displayDecoratedStage();
                assertTrue(decorated.getStage().isShowing());
                assertEquals(StageStyle.DECORATED, decorated.getStage().getStyle());
                assertTrue(decorated.getStage().isResizable());
                decorated.close();
                done.complete(null);
            }
            catch (Throwable t)
            {
                // An assertion failure here would otherwise be lost on the FX thread, and this
                // makes done.get rethrow it.
                done.completeExceptionally(t);
            }
        });
        done.get(30, TimeUnit.SECONDS);
    }
}
