/*
 * Builds the character creation window out of four overlapping section panels (attributes, skills,
 * traits and a confirmation). Each panel is a CharacterCreationSectionScreen holding its own Menu
 * of settings. Tab or Space moves focus to the next panel, and Shift reverses the direction. The
 * arrow, Enter and exit keys act on the focused panel's menu, but while a setting is being edited
 * every key goes to that setting instead. Choosing Start game with the confirmation switched on
 * builds a world and, once it exists, copies the chosen values onto the new player.
 */
package nl.pelvovik.oddfolk.game.screens;

import asciiPanel.AsciiPanel;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.input.Keybind;
import nl.pelvovik.oddfolk.game.input.ModifierKey;
import nl.pelvovik.oddfolk.game.options.Setting;
import nl.pelvovik.oddfolk.game.screens.menu.Menu;
import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;
import nl.pelvovik.oddfolk.game.skills.Skill;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.EntityPlayer;
import nl.pelvovik.oddfolk.game.world.entities.Race;

import org.jetbrains.annotations.NotNull;

public class CharacterCreationScreen extends SettingsScreen {

    private List<CharacterCreationSectionScreen> sections = new ArrayList<>();
    private int sectionSelected = 0;
    private CharacterCreationSectionScreen doneScreen;
    private CharacterCreationSectionScreen skillScreen;
    /**
     * Unspent skill points. The pool shrinks or grows as skill values change, and it also sets
     * each skill's upper limit.
     */
    private int maxSkillpoints = 5;

    public CharacterCreationScreen(int left, int top, int width, int height) {
        super(left, top, width, height);
        this.title = "CHARACTER CREATION";
        // Empties the inherited menu, since this screen draws and routes input through its
        // sections' menus instead.
        this.menu.clear();
        initSections();
        onOpen();
        this.backgroundChar = ',';
        this.backgroundColor = new Color(28, 25, 17);
    }

    private void initSections() {
        int spacing = 2;
        // Each panel is inset by 2 cells on every side. For an 80x40 screen, height is 40 - 4 = 36
        // and width is ceil(40) - 4 = 36, about half the screen width.
        int height = this.height - spacing * 2;
        int width = (int) Math.ceil(this.width * 0.5) - spacing * 2;

        sections.add(
                new CharacterCreationSectionScreen(0, top + spacing, width, height, "ATTRIBUTES",
                        new Menu(
                                new Setting("First Name", "firstname", Setting.Type.STRING, "", 3, 12, 0),
                                new Setting("Last Name", "lastname", Setting.Type.STRING, "", 3, 12, 0),
                                new Setting("Race", "race", Setting.Type.LIST, Arrays.asList(Race.values()), 0, 1, 0),
                                new Setting("Age", "age", Setting.Type.INTEGER, 20, 5, 80, 1),
                                new Setting("Gender", "gender", Setting.Type.LIST, Arrays.asList(Entity.Gender.values()), 0, 0, 1)
                        )
                )
        );

        ArrayList<Setting> skillSettings = new ArrayList<>();
        for (Skill.SkillType type : Skill.SkillType.values()) {
            skillSettings.add(new Setting(type.getName(), type.name().toLowerCase(), Setting.Type.INTEGER, 0, 0, maxSkillpoints, 1));
        }
        sections.add(
                skillScreen = new CharacterCreationSectionScreen(0, top + spacing, width, height, "SKILLS",
                        new Menu(
                                skillSettings.toArray(new Setting[0])
                        ) {
                            @Override public void select(int slot, KeyEvent event) {
                                // The change the menu made is measured as before minus after and
                                // fed back into the pool: with 5 points, raising a skill from 0 to
                                // 1 leaves 4.
                                int before = (Integer) ((Setting) getEntries().get(slot)).getValue();
                                super.select(slot, event);
                                int after = (Integer) ((Setting) getEntries().get(slot)).getValue();
                                maxSkillpoints += before - after;
                                // Every skill is then capped at its own value plus the remaining
                                // pool. In the example that skill may go up to 1 + 4 = 5 and an
                                // untouched one to 0 + 4 = 4, which keeps the total within the
                                // starting 5 points.
                                getEntries().forEach(e -> ((Setting) e).setMaxBound((Integer) ((Setting) e).getValue() + maxSkillpoints));
                            }

                            @Override
                            public void draw(AsciiPanel panel, int x, int y, boolean center, char left, char right, Color back) {
                                // The remaining pool is written on the menu's first row, and the
                                // settings are drawn two rows lower to make room for it.
                                panel.write(String.format("Points to spend: %s", maxSkillpoints),
                                        x + 1, y, null, back);
                                super.draw(panel, x, y + 2, center, left, right, back);
                            }
                        }
                )
        );
        sections.add(
                new CharacterCreationSectionScreen(0, top + spacing, width, height, "TRAITS",
                        new Menu(
                                new Setting("nothing yet", "null", Setting.Type.NOTHING, false, 0, 10, 1)
                        )
                )
        );
        sections.add(
                doneScreen = new CharacterCreationSectionScreen(0, top + spacing, width, height, "DONE",
                        new Menu(
                                new Setting("Are you sure?", "sure", Setting.Type.BOOLEAN, false, 0, 10, 1),
                                new MenuEntry(new Message("Start game", Color.white),
                                        e -> createWorld()
                                )
                        )
                )
        );

        // Spreads the panels over the remaining width like a staircase. With width 80 and panels
        // 36 wide, steps = (80 - 36 - 4) / 3 = 13, so panels start at columns left + 3, 16, 29 and
        // 42, each one row lower than the one before. The division needs at least two sections.
        int steps = (this.width - width - spacing * 2) / (sections.size() - 1);
        int i;
        for (i = 0; i < sections.size(); i++) {
            sections.get(i).left = left + steps * i + spacing + 1;
            sections.get(i).top += i;
        }
        // After the loop i equals the section count, so every panel is shortened by 3 with four
        // panels. That is the amount the last panel was shifted down, so its bottom ends where an
        // unshifted panel would.
        final int offset = i - 1;
        sections.forEach(s -> s.height -= offset);
    }

    private void createWorld() {
        // Nothing happens unless the sure setting is on; otherwise the screen stays open with all
        // entered values.
        if ((Boolean) Setting.getFrom(doneScreen.getMenu(), "sure").getValue()) {
            MenuScreen.getInstance().setSettingsScreen(null);
            // The player is set up inside the callback because GameScreen.getPlayer is read only
            // after a new GameScreen has been built from the value createWorld passes in.
            MenuScreen.getInstance().createWorld(512, 512, 20, e -> {
                Main.mainWindow.setScreen(
                        new GameScreen(Main.mainWindow.getPanel().getWidthInCharacters(), Main.mainWindow.getPanel().getHeightInCharacters(), e, false)
                );
                EntityPlayer player = GameScreen.getPlayer();

                for (MenuEntry m : skillScreen.getMenu().getEntries()) {
                    if (!(m instanceof Setting)) continue;
                    Setting s = (Setting) m;
                    for (Skill.SkillType t : Skill.SkillType.values()) {
                        // Skills are matched to their type by display name, and zero values are
                        // skipped, so only skills that received points are added.
                        if (t.getName().equals(s.getName()) && (int) s.getValue() > 0) {
                            player.addSkill(t, (int) s.getValue());
                        }
                    }
                }
                player.setFirstName((String) Setting.getFrom(sections.get(0).getMenu(), "firstname").getValue());
                player.setLastName((String) Setting.getFrom(sections.get(0).getMenu(), "lastname").getValue());
                // For list settings the value is the whole option list, and getSelectedListValue
                // gives the index of the chosen entry within it.
                player.setGender((Entity.Gender) ((List<?>) Setting.getFrom(sections.get(0).getMenu(), "gender").getValue()).get(Setting.getFrom(sections.get(0).getMenu(), "gender").getSelectedListValue()));
                player.setRace((Race) ((List<?>) Setting.getFrom(sections.get(0).getMenu(), "race").getValue()).get(Setting.getFrom(sections.get(0).getMenu(), "race").getSelectedListValue()));
                player.setAge((Integer) Setting.getFrom(sections.get(0).getMenu(), "age").getValue());
            });
        }
    }

    @Override public void onOpen() {
        keyHandler.addKey(
                new Keybind(c -> sections.get(sectionSelected).getMenu().moveUp(), Keybind.UP),
                new Keybind(c -> sections.get(sectionSelected).getMenu().moveDown(), Keybind.DOWN),
                new Keybind("Select/Edit",
                        c -> sections.get(sectionSelected).getMenu().select(c),
                        new int[]{
                                KeyEvent.VK_LEFT, KeyEvent.VK_NUMPAD4, KeyEvent.VK_H, KeyEvent.VK_KP_LEFT /*LEFT*/,
                                KeyEvent.VK_RIGHT, KeyEvent.VK_NUMPAD6, KeyEvent.VK_L, KeyEvent.VK_KP_RIGHT /*RIGHT*/,
                                KeyEvent.VK_ENTER
                        }
                ),
                new Keybind("Deselect/Close", c -> onClose(), Keybind.EXIT),
                new Keybind(c -> {
                    if (ModifierKey.checkFor(c, ModifierKey.SHIFT))
                        sectionSelected--;
                    else sectionSelected++;
                    // Stepping back from 0 gives -1, which becomes 3 with four sections before the
                    // modulo; stepping forward from 3 gives 4 % 4 = 0.
                    if (sectionSelected < 0) sectionSelected += sections.size();
                    sectionSelected %= sections.size();
                }, new int[]{KeyEvent.VK_SPACE, KeyEvent.VK_TAB})
        );
    }

    @Override public void onClose() {
        this.status = "Loading";
        MenuScreen.getInstance().setSettingsScreen(null);
    }

    @Override public void displayOutput(@NotNull AsciiPanel panel) {
        panel.clear(backgroundChar, left, top, width, height, backgroundColor.brighter(), backgroundColor);
        drawBorder(panel);

        panel.write(status, left + 1, top + 1);

        sections.forEach(e -> {
            // Unfocused panels are drawn in gray first and the focused one last in white, so it is
            // painted over the panels it overlaps.
            if (!sections.get(sectionSelected).equals(e))
                e.displayOutput(panel, Color.gray);
        });
        sections.get(sectionSelected).displayOutput(panel, Color.white);
    }

    @Override public void setStatus(String status) {
        this.status = status;
    }

    @Override public IScreen onInput(@NotNull KeyEvent event) {
        for (MenuEntry s : sections.get(sectionSelected).getMenu().getEntries()) {
            if (!(s instanceof Setting)) continue;
            // A setting being edited takes every key. Typed letters such as h or l therefore go
            // into a name instead of firing the Select/Edit binding.
            if (((Setting) s).isSelected()) {
                ((Setting) s).handleInput(event);
                return this;
            }
        }
        keyHandler.press(event);
        return this;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }
}
