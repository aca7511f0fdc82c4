/*
 * Captures every argument of one composable call so it can be replayed later: invoke receives a
 * Composer and boxed flags, then re-runs the call selected by tag with the stored values. Tag 0
 * calls EpisodeIndexHelper.MarkdownStateContent with the receiver as a FailureKind, tag 1 calls
 * MarkdownStateProvider with it as an AutoEnrichmentToggle, and any other tag invokes the receiver
 * as a ComposableLambda. The first constructor takes typed values and a caller-chosen tag, and the
 * second takes plain objects and fixes the tag at 2. Fields are stored as Object and cast back in
 * invoke, so a receiver whose type does not match the tag fails there with ClassCastException.
 */
package compose;

import callbacks.Composer;
import callbacks.ComposerKt;

import app.helpers.EpisodeIndexHelper;

import ui.Modifier2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function5;

import state.ComposableLambda;

import widgets.AiringRowsLambda;
import widgets.AudioReader;
import widgets.AutoEnrichmentToggle;
import widgets.BoundsState;
import widgets.BookPage;
import widgets.FailureKind;
import widgets.FetchMatchContinuation;
import widgets.ImageVectorBuilder;
import widgets.Labels;
import widgets.MediaType2;
import widgets.SourceComparator;

public final class ComposableContentLambda implements Function2 {
	public final Object content;
	public final Object receiver;
	public final Object shape;
	public final Object modifier;
	public final Object scope;
	public final Object style;
	public final Object leading;
	public final Object trailing;
	/**
	 * Change masks saved from the original call; each restart passes them through
	 * ComposerKt.updateChangedFlags rather than reusing them raw.
	 */
	public final int changed;
	public final int changed1;
	public final Object composer;
	public final Object colors;
	public final Object typography;
	public final Object elevation;
	public final Object border;
	public final Object interactionSource;
	public final Object onClick;
	// Selects which composable invoke() restarts.
	public final int tag;

	/**
	 * Parameter order differs from field order, for example trailing comes before leading here;
	 * assignments go by name, so only call sites must follow this order.
	 */
	public ComposableContentLambda(Object receiver,
				       SourceComparator modifier,
				       AudioReader composer,
				       Modifier2 scope,
				       BoundsState style,
				       ImageVectorBuilder shape,
				       Labels colors,
				       BookPage typography,
				       FetchMatchContinuation elevation,
				       MediaType2 border,
				       model.SourceComparator interactionSource,
				       AiringRowsLambda onClick,
				       Function3 content,
				       Function5 trailing,
				       Function3 leading,
				       int changed,
				       int changed1,
				       int tag) {
		this.tag = tag;
		this.receiver = receiver;
		this.modifier = modifier;
		this.composer = composer;
		this.scope = scope;
		this.style = style;
		this.shape = shape;
		this.colors = colors;
		this.typography = typography;
		this.elevation = elevation;
		this.border = border;
		this.interactionSource = interactionSource;
		this.onClick = onClick;
		this.content = content;
		this.trailing = trailing;
		this.leading = leading;
		this.changed = changed;
		this.changed1 = changed1;
	}

	@Override
	public final Object invoke(Object currentComposer, Object flags) {
		switch(this.tag) {
			case 0:
				{
					FailureKind failureKind = (FailureKind) this.receiver;
					Composer composerArg = (Composer) currentComposer;
					((Integer) flags).intValue();
					// Bit 1 is set on changed before the update, e.g. a saved 4 becomes 5 and is
					// then passed to updateChangedFlags; changed1 is updated without modification.
					EpisodeIndexHelper.MarkdownStateContent(failureKind, (SourceComparator) this.modifier, (AudioReader) this.composer, (Modifier2) this.scope, (BoundsState) this.style, (ImageVectorBuilder) this.shape, (Labels) this.colors, (BookPage) this.typography, (FetchMatchContinuation) this.elevation, (MediaType2) this.border, (model.SourceComparator) this.interactionSource, (AiringRowsLambda) this.onClick, (Function3) this.content, (Function5) this.trailing, (Function3) this.leading, composerArg, ComposerKt.updateChangedFlags(this.changed | 1), ComposerKt.updateChangedFlags(this.changed1));
					return Unit.INSTANCE;
				}
			case 1:
				{
					AutoEnrichmentToggle toggle = (AutoEnrichmentToggle) this.receiver;
					Composer composerArg = (Composer) currentComposer;
					((Integer) flags).intValue();
					EpisodeIndexHelper.MarkdownStateProvider(toggle, (SourceComparator) this.modifier, (AudioReader) this.composer, (Modifier2) this.scope, (BoundsState) this.style, (ImageVectorBuilder) this.shape, (Labels) this.colors, (BookPage) this.typography, (FetchMatchContinuation) this.elevation, (MediaType2) this.border, (model.SourceComparator) this.interactionSource, (AiringRowsLambda) this.onClick, (Function3) this.content, (Function5) this.trailing, (Function3) this.leading, composerArg, ComposerKt.updateChangedFlags(this.changed | 1), ComposerKt.updateChangedFlags(this.changed1));
					return Unit.INSTANCE;
				}
			default:
				{
					ComposableLambda lambda = (ComposableLambda) this.receiver;
					Composer composerArg = (Composer) currentComposer;
					((Integer) flags).intValue();
					// Unlike tags 0 and 1, bit 1 is ORed in after updateChangedFlags runs, so the
					// low bit is set in the result whatever the update returns.
					int updatedFlags = ComposerKt.updateChangedFlags(this.changed) | 1;
					int updatedFlags1 = ComposerKt.updateChangedFlags(this.changed1);
					// Arguments reach the lambda with leading before trailing, the same order as
					// the second constructor's parameters.
					lambda.invoke(this.modifier, this.composer, this.scope, this.style, this.shape, this.colors, this.typography, this.elevation, this.border, this.interactionSource, this.onClick, this.content, this.leading, this.trailing, composerArg, updatedFlags, updatedFlags1);
					return Unit.INSTANCE;
				}
		}
	}

	/**
	 * Builds the form that invoke sends to the ComposableLambda branch; any tag other than 0 or 1
	 * selects it, and 2 is used.
	 */
	public ComposableContentLambda(ComposableLambda receiver,
				       Object modifier,
				       Object composer,
				       Object scope,
				       Object style,
				       Object shape,
				       Object colors,
				       Object typography,
				       Object elevation,
				       Object border,
				       Object interactionSource,
				       Object onClick,
				       Object content,
				       Object leading,
				       Object trailing,
				       int changed,
				       int changed1) {
		this.tag = 2;
		this.receiver = receiver;
		this.modifier = modifier;
		this.composer = composer;
		this.scope = scope;
		this.style = style;
		this.shape = shape;
		this.colors = colors;
		this.typography = typography;
		this.elevation = elevation;
		this.border = border;
		this.interactionSource = interactionSource;
		this.onClick = onClick;
		this.content = content;
		this.leading = leading;
		this.trailing = trailing;
		this.changed = changed;
		this.changed1 = changed1;
	}
}
