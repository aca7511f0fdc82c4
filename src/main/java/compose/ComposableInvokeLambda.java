/*
 * Captures the arguments of one EpisodeIndexHelper.MarkdownContent call so it can be re-run:
 * invoke casts its first argument to a Composer and passes every stored field back in the order
 * the constructor received them. The three saved int masks are each passed through
 * ComposerKt.updateChangedFlags, with bit 1 set on the first before the update. Every field is
 * final and no other state is kept, so each invoke repeats the same call with whatever Composer is
 * supplied.
 */
package compose;

import app.dispatch2.Presenter;

import callbacks.Composer;
import callbacks.ComposerKt;

import app.helpers.EpisodeIndexHelper;

import ui.Modifier2;

import repository.AnimeRepository2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function5;

import widgets.AiringRowsLambda;
import widgets.AudioReader;
import widgets.BoundsState;
import widgets.BookPage;
import widgets.CachePolicy;
import widgets.FetchMatchContinuation;
import widgets.ImageVectorBuilder;
import widgets.Labels;
import widgets.MediaType2;
import widgets.SourceComparator;

public final class ComposableInvokeLambda implements Function2 {
	public final Presenter scope;
	public final CachePolicy onCheckedChange;
	public final boolean perform;
	public final Function3 enabled;
	public final Labels locale;
	public final BookPage content;
	public final FetchMatchContinuation action;
	public final MediaType2 source;
	public final model.SourceComparator matcher;
	public final AiringRowsLambda closeOn;
	public final boolean suspendTask;
	public final Function5 enabled1;
	public final Function3 enabled2;
	/**
	 * Saved change masks for the replayed call: suspendTask1 is the first, enabled5 the second and
	 * content1 the third mask given to MarkdownContent.
	 */
	public final int suspendTask1;
	public final int enabled5;
	public final int content1;
	public final String title;
	public final SourceComparator enabled6;
	public final AudioReader kind;
	public final Modifier2 canAct;
	public final BoundsState severity;
	public final ImageVectorBuilder subtitles;
	public final AnimeRepository2 shortcut;

	public ComposableInvokeLambda(String title,
				      SourceComparator enabled6,
				      AudioReader kind,
				      Modifier2 canAct,
				      BoundsState severity,
				      ImageVectorBuilder subtitles,
				      AnimeRepository2 shortcut,
				      Presenter scope,
				      Labels locale, BookPage content,
				      FetchMatchContinuation action,
				      MediaType2 source, model.SourceComparator matcher,
				      AiringRowsLambda closeOn,
				      CachePolicy onCheckedChange,
				      boolean suspendTask,
				      boolean perform,
				      Function3 enabled,
				      Function5 enabled1,
				      Function3 enabled2,
				      int suspendTask1,
				      int enabled5,
				      int content1) {
		this.enabled6 = enabled6;
		this.title = title;
		this.kind = kind;
		this.canAct = canAct;
		this.severity = severity;
		this.subtitles = subtitles;
		this.shortcut = shortcut;
		this.scope = scope;
		this.locale = locale;
		this.content = content;
		this.action = action;
		this.source = source;
		this.matcher = matcher;
		this.closeOn = closeOn;
		this.onCheckedChange = onCheckedChange;
		this.suspendTask = suspendTask;
		this.perform = perform;
		this.enabled = enabled;
		this.enabled1 = enabled1;
		this.enabled2 = enabled2;
		this.suspendTask1 = suspendTask1;
		this.enabled5 = enabled5;
		this.content1 = content1;
	}

	@Override
	public final Object invoke(Object currentComposer, Object flags) {
		// The first argument must be a Composer; flags is then unboxed without its value being
		// used, so a non-Integer throws ClassCastException.
		Composer composer = (Composer) currentComposer;
		((Integer) flags).intValue();
		// Example: a saved mask of 4 becomes 5 before updateChangedFlags; the other two masks are
		// updated without modification.
		int updatedFlags = ComposerKt.updateChangedFlags(this.suspendTask1 | 1);
		int updatedFlags1 = ComposerKt.updateChangedFlags(this.enabled5);
		int updatedFlags2 = ComposerKt.updateChangedFlags(this.content1);
		// Argument order must match MarkdownContent's parameter list; swapping two values of the
		// same type, such as the two booleans, would compile but pass the wrong one.
		EpisodeIndexHelper.MarkdownContent(this.title, this.enabled6, this.kind, this.canAct, this.severity, this.subtitles, this.shortcut, this.scope, this.locale, this.content, this.action, this.source, this.matcher, this.closeOn, this.onCheckedChange, this.suspendTask, this.perform, this.enabled, this.enabled1, this.enabled2, composer, updatedFlags, updatedFlags1, updatedFlags2);
		return Unit.INSTANCE;
	}
}
