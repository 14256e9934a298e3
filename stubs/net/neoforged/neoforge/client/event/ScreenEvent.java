// Stand-in for NeoForge's ScreenEvent and the nested events the mod listens to. The stand-in client
// posts them as NeoForge does: a cancelled Pre event keeps the screen from seeing the input.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static final class Init {
        /**
         * Only the screen is exposed here, where NeoForge's Init.Pre also lets listeners add or
         * remove the screen's widgets.
         */
        public static class Pre extends ScreenEvent implements ICancellableEvent {
            public Pre(Screen screen) {
                super(screen);
            }
        }
    }

    public static class Closing extends ScreenEvent {
        public Closing(Screen screen) {
            super(screen);
        }
    }

    public static final class Render {
        /**
         * No partial tick here, where NeoForge's Render.Post also offers getPartialTick.
         */
        public static class Post extends ScreenEvent {
            private final GuiGraphics guiGraphics;
            private final int mouseX, mouseY;

            public Post(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY) {
                super(screen);
                this.guiGraphics = guiGraphics;
                this.mouseX = mouseX;
                this.mouseY = mouseY;
            }

            public GuiGraphics getGuiGraphics() {
                return guiGraphics;
            }

            public int getMouseX() {
                return mouseX;
            }

            public int getMouseY() {
                return mouseY;
            }
        }
    }

    /** A mouse event at a pointer in GUI coordinates. */
    public abstract static class MouseInput extends ScreenEvent implements ICancellableEvent {
        private final double mouseX, mouseY;
        private final int button;

        protected MouseInput(Screen screen, double mouseX, double mouseY, int button) {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.button = button;
        }

        public double getMouseX() {
            return mouseX;
        }

        public double getMouseY() {
            return mouseY;
        }

        public int getButton() {
            return button;
        }
    }

    public static final class MouseButtonPressed {
        public static class Pre extends MouseInput {
            public Pre(Screen screen, double mouseX, double mouseY, int button) {
                super(screen, mouseX, mouseY, button);
            }
        }
    }

    public static final class MouseButtonReleased {
        public static class Pre extends MouseInput {
            public Pre(Screen screen, double mouseX, double mouseY, int button) {
                super(screen, mouseX, mouseY, button);
            }
        }
    }

    public static final class MouseDragged {
        /**
         * No drag distances here, where NeoForge's MouseDragged also offers getDragX and getDragY.
         */
        public static class Pre extends MouseInput {
            public Pre(Screen screen, double mouseX, double mouseY, int button) {
                super(screen, mouseX, mouseY, button);
            }
        }
    }

    public static final class KeyPressed {
        public static class Pre extends ScreenEvent implements ICancellableEvent {
            private final int keyCode, modifiers;

            public Pre(Screen screen, int keyCode, int modifiers) {
                super(screen);
                this.keyCode = keyCode;
                this.modifiers = modifiers;
            }

            public int getKeyCode() {
                return keyCode;
            }

            public int getModifiers() {
                return modifiers;
            }
        }
    }

    public static final class CharacterTyped {
        public static class Pre extends ScreenEvent implements ICancellableEvent {
            private final char codePoint;

            public Pre(Screen screen, char codePoint) {
                super(screen);
                this.codePoint = codePoint;
            }

            public char getCodePoint() {
                return codePoint;
            }
        }
    }
}
