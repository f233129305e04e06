/*
 * Turns taps on player views and position containers into lineup moves or per-player actions,
 * depending on whether the mode toggle is checked. In move mode a first tap on a player records
 * that player and its current container id in the inner MoveTargetClickListener. The next tap, on
 * another player view or on any position container, finishes the move: it posts a PlayerMoveEvent
 * on the bus and restores the container backgrounds. In action mode a tap toggles a bench player's
 * ready-to-enter state or opens the event editor dialog.
 */
package com.aldevia.farpost2.view.play;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.squareup.otto.Bus;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.view.LockableScrollView;

class PlayerClickListener implements View.OnClickListener {

    static final String EVENT_EDITOR_FRAGMENT_TAG = "event_editor";
    private static final String LOG_TAG = PlayerClickListener.class.getSimpleName();

    /**
     * Tag that marks the view where the upward search from a tapped view stops: the container that
     * owns one position.
     */
    private static final String FIELD_POSITION_CONTAINER_TAG = "FieldPositionContainer";

    private final PlayerLineupFragment fragment;
    private final ToggleButton playerModeSelector;
    private final Bus bus;
    private final MoveTargetClickListener moveTargetClickListener;
    private final String sport;

    /**
     * Calls fragment.getView(), so it must run after the fragment's view has been created; the
     * fragment builds it from onActivityCreated.
     */
    public PlayerClickListener(PlayerLineupFragment fragment, ToggleButton playerModeSelector, Bus bus) {
        this.fragment = fragment;
        this.playerModeSelector = playerModeSelector;
        this.bus = bus;
        sport = fragment.getArguments().getString(PlayerLineupFragment.SPORT_ARGUMENT);

        moveTargetClickListener = new MoveTargetClickListener();
        addMoveTargetListenerToAllFieldPositionContainers(fragment.getView());
    }

    /**
     * Containers get the move-target listener once, here, and it ignores taps until a move has
     * been started; only ViewGroup children of field_container are treated as position containers.
     */
    private void addMoveTargetListenerToAllFieldPositionContainers(View rootView) {
        rootView.findViewById(R.id.bench_container).setOnClickListener(moveTargetClickListener);
        ViewGroup fieldPositionsContainer = (ViewGroup) rootView.findViewById(R.id.field_container);
        for (int i = 0; i < fieldPositionsContainer.getChildCount(); i++) {
            if (fieldPositionsContainer.getChildAt(i) instanceof ViewGroup) {
                fieldPositionsContainer.getChildAt(i).setOnClickListener(moveTargetClickListener);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every view given this listener must carry a MoveablePlayer tag, or the cast and log line
        // fail.
        MoveablePlayer moveablePlayer = (MoveablePlayer) view.getTag();
        Logger.verbose(LOG_TAG, "Clicked on view for player " + moveablePlayer.getPlayerDescription());
        // Checked means move mode: the first tap picks the player and the second tap, on a player
        // or a container, picks the destination.
        if (playerModeSelector.isChecked()) {
            if (moveTargetClickListener.hasStartedMove()) {
                completeMove(view);
            } else {
                startMove(view, moveablePlayer);
            }
        } else {
            processAction(view, moveablePlayer);
        }
    }

    private void startMove(View view, MoveablePlayer moveablePlayer) {
        // The mode toggle stays disabled for the whole move, so a move can't be left half done by
        // switching to action mode.
        playerModeSelector.setEnabled(false);
        view.setBackgroundResource(R.drawable.background_moving);
        // The parent's view id is the position the player is moving from; the same ids are stored
        // in the lineup POSITION column.
        moveTargetClickListener.prepareMoveFor(moveablePlayer, ((View)view.getParent()).getId());
        reconfigureAllFieldPositionContainers(R.drawable.background_move_target);
    }

    /**
     * The bench is handled apart from the field children because its scroller must be locked or
     * unlocked as well.
     */
    private void reconfigureAllFieldPositionContainers(int backgroundResourceId) {
        setupFieldPositionContainer((ViewGroup) (fragment.getView().findViewById(R.id.bench_container)), true, backgroundResourceId);
        ViewGroup fieldPositionsContainer = (ViewGroup) fragment.getView().findViewById(R.id.field_container);
        for (int i = 0; i < fieldPositionsContainer.getChildCount(); i++) {
            if (fieldPositionsContainer.getChildAt(i) instanceof ViewGroup) {
                setupFieldPositionContainer((ViewGroup) fieldPositionsContainer.getChildAt(i), false, backgroundResourceId);
            }
        }
    }

    private void setupFieldPositionContainer(ViewGroup fieldPositionContainer, boolean bench, int backgroundResourceId) {
        fieldPositionContainer.setBackgroundResource(backgroundResourceId);
        if (bench) {
            LockableScrollView scroller = (LockableScrollView) fieldPositionContainer.getChildAt(1);
            // The bench scrolls only when the normal moveable background is being set, so it is
            // locked while a move is waiting for its target.
            scroller.setScrollable(backgroundResourceId == R.drawable.background_moveable_field_position);
        }
    }

    /**
     * Holds the pending move between the first and second tap; both fields are set together and
     * cleared together.
     */
    final class MoveTargetClickListener implements View.OnClickListener {

        private MoveablePlayer moveablePlayer;
        private Integer fromPosition;

        MoveablePlayer getMoveablePlayer() {
            return moveablePlayer;
        }

        Integer getFromPosition() {
            return fromPosition;
        }

        /**
         * True only between prepareMoveFor and reset, so a tap on an empty container before any
         * player has been picked does nothing.
         */
        boolean hasStartedMove() {
            return moveablePlayer != null && fromPosition != null;
        }

        void prepareMoveFor(MoveablePlayer moveablePlayer, Integer fromPosition) {
            this.moveablePlayer = moveablePlayer;
            this.fromPosition = fromPosition;
        }

        private void reset() {
            moveablePlayer = null;
            fromPosition = null;
        }

        @Override
        public void onClick(View view) {
            if (hasStartedMove()) {
                completeMove(view);
            }
        }

    }

    /**
     * Callers only get here when hasStartedMove() is true, which the int unboxing of
     * getFromPosition() needs.
     */
    void completeMove(View view) {
        ViewGroup selectedPositionContainer = getSelectedPositionContainer(view);
        Logger.debug(LOG_TAG, "Clicked on move target: " + ((TextView)selectedPositionContainer.getChildAt(0)).getText());

        final MoveablePlayer moveablePlayer = moveTargetClickListener.getMoveablePlayer();
        int fromPosition = moveTargetClickListener.getFromPosition();
        // Tapping the moving player again gives the same from and to id; the fragment treats that
        // as no move and only resets the highlight.
        int toPosition = findPlayerContainer(selectedPositionContainer).getId();
        bus.post(new PlayerMoveEvent(moveablePlayer.getLineupId(), moveablePlayer.getRosterId(), fromPosition, toPosition));
        reconfigureAllFieldPositionContainers(R.drawable.background_moveable_field_position);
        moveTargetClickListener.reset();
        playerModeSelector.setEnabled(true);
    }

    /**
     * Walks up the parents until it reaches the tagged position container, so a tap on a player
     * view and a tap on its container both resolve to that container.
     */
    private ViewGroup getSelectedPositionContainer(View view) {
        return (FIELD_POSITION_CONTAINER_TAG.equals(view.getTag())) ? (ViewGroup) view
                : getSelectedPositionContainer((View) view.getParent());
    }

    /**
     * Child 1 of a position container is either the player container itself or, on the bench, a
     * ScrollView whose single child is the player container.
     */
    private View findPlayerContainer(ViewGroup fieldPositionContainer) {
        View childAt = fieldPositionContainer.getChildAt(1);
        return childAt instanceof ScrollView ? ((ScrollView)childAt).getChildAt(0) : childAt;
    }

    private void processAction(View view, MoveablePlayer moveablePlayer) {
        if (moveablePlayer.isOpponent()) {
            showEventEditor(moveablePlayer);
        } else {
            // Own players always sit directly in a LinearLayout player container; the opponent
            // view is handled by the branch above before this cast.
            LinearLayout currentPlayerContainer = (LinearLayout) view.getParent();
            if (currentPlayerContainer.getId() == R.id.bench_player_container) {
                toggleReadyToEnterFieldStatus(view, moveablePlayer);
            } else {
                showEventEditor(moveablePlayer);
            }
        }
    }

    private void toggleReadyToEnterFieldStatus(View view, MoveablePlayer moveablePlayer) {
        if (moveablePlayer.isReadyToEnterField()) {
            // Tapping a bench player flips between the plain jersey background and the ready
            // background, keeping the view and the model flag in step.
            view.setBackgroundResource(R.drawable.background_jersey);
            moveablePlayer.setReadyToEnterField(false);
        } else {
            view.setBackgroundResource(R.drawable.background_ready_to_move);
            moveablePlayer.setReadyToEnterField(true);
        }
    }

    private void showEventEditor(MoveablePlayer moveablePlayer) {
        Logger.debug(LOG_TAG, "Starting dialog fragment for tag=" + EVENT_EDITOR_FRAGMENT_TAG);
        EventEditorFragment dialogFragment = new EventEditorFragment();
        Bundle args = new Bundle();
        args.putLong(EventEditorFragment.ROSTER_ID_ARGUMENT, moveablePlayer.getRosterId());
        args.putString(EventEditorFragment.PLAYER_DESCRIPTION_ARGUMENT, moveablePlayer.getPlayerDescription());
        args.putBoolean(EventEditorFragment.OPPONENT_ARGUMENT, moveablePlayer.isOpponent());
        args.putString(EventEditorFragment.SPORT_ARGUMENT, sport);
        dialogFragment.setArguments(args);
        dialogFragment.show(fragment.getFragmentManager(), EVENT_EDITOR_FRAGMENT_TAG);
    }

}
