/*
 * Drives the GameManager singleton with a GameModel whose hooks answer from mutable flags, and
 * records what the model and a listener see into one shared event list. Each call of send() clears
 * the list, sends a single move and returns the events joined by commas, so every assertion checks
 * both which callbacks ran and their order. The flags change between sends, so the cases run in
 * sequence against one manager and one model.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import action.Action;
import listener.GameListener;
import listener.MoveListener;
import move.Move;

public class GameManagerTest {
    /**
     * Filled by both the model's applyAction and the Recorder, so one string shows the order
     * across the two.
     */
    private final List<String> events = new ArrayList<String>();
    private boolean playable = true;
    private boolean valid;
    private boolean over;
    private boolean lost;

    /**
     * Each hook returns or records a field, so the test changes the model's answers by assigning
     * fields; reset does nothing.
     */
    private final GameModel model = new GameModel() {
        @Override
        public boolean isPlayable() {
            return playable;
        }

        @Override
        public GameResult getResult() {
            return new GameResult("player", 1);
        }

        @Override
        protected void applyAction(Action action) {
            events.add("applied");
        }

        @Override
        protected boolean isGameOver(Action action) {
            return over;
        }

        @Override
        protected boolean isLost(Action action) {
            return lost;
        }

        @Override
        protected boolean isValidAction(Action action) {
            return valid;
        }

        @Override
        protected void reset() {
        }
    };

    private static class Step implements Action, Move {
    }

    private class Recorder implements GameListener, MoveListener {
        public void onGameStarted() {
        }

        public void onGameReset() {
        }

        public void onTimerStop() {
            events.add("stop");
        }

        /**
         * A null result is recorded as lost and any other as won; the expectations below rely on a
         * lost game's event carrying no result.
         */
        public void onGameOver(GameOverEvent event) {
            events.add(event.getResult() == null ? "lost" : "won");
        }

        public void onTimerStart() {
            events.add("start");
        }

        public void onMoveResult(Move move) {
            events.add("result");
        }

        public void onMoveReady(Move move) {
            events.add("ready");
        }
    }

    private String send() {
        events.clear();
        GameManager.getInstance().sendMove(new Step());
        return String.join(",", events);
    }

    @Test
    public void eachMoveIsRefusedAppliedOrEndsTheGameInThatOrder() {
        GameManager manager = GameManager.getInstance();
        Recorder recorder = new Recorder();
        manager.setGame(model);
        manager.addGameListener(recorder);
        manager.addMoveListener(recorder);

        // With valid still false the move is refused: nothing is applied and only the ready event
        // follows.
        assertEquals("ready", send());
        valid = true;
        assertEquals("applied,result,ready", send());
        over = true;
        // Once over is set, the applied move is followed by the end of the game instead of a
        // result and a new ready.
        assertEquals("applied,won", send());
        over = false;
        lost = true;
        assertEquals("applied,lost", send());
        playable = false;
        // With the model unplayable, a move produces no event at all.
        assertEquals("", send());

        events.clear();
        manager.pauseGame(model);
        manager.resumeGame(model);
        assertEquals("[stop, start]", events.toString());

        manager.removeGameListener(recorder);
        manager.removeMoveListener(recorder);
    }
}
