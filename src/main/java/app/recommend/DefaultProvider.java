/*
 * Zero-argument factory whose result is chosen by kind: it returns serializers for recommendation
 * feedback and evidence types, default values such as floats, an integer, Unit and initial states,
 * newly built helper objects, or throws for values that have no default. Kinds that construct
 * objects build a new one on each call, so callers share no instance. The return type is Object,
 * so numeric results arrive boxed as Float or Integer.
 */
package app.recommend;

import com.example.myapplication.domain.recommendations.FeedbackEntry;
import com.example.myapplication.domain.recommendations.FeedbackState;
import com.example.myapplication.domain.recommendations.RecommendationEvidence;

import app.airing.AiringRowsLambda;
import app.helpers.GapUtils;
import app.markdown.ComposeUiComponents;
import app.stats2.CardState;
import app.ui.updates.UpdatesComposablesKt;
import app.ui.updates.UpdatesScreenKt;
import theme.UniformCornerShape;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.EnumsKt;
import kotlinx.serialization.internal.StringSerializer;

public final class DefaultProvider implements Function0 {
    public final int kind;

    public DefaultProvider(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            // Cases 0 and 2 return the same list-of-String serializer; the Companion reads here
            // and in cases 1 to 4 and 6 are unused.
            case 0: {
                FeedbackEntry.Companion companion = FeedbackEntry.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            }
            case 1: {
                FeedbackEntry.Companion companion = FeedbackEntry.Companion;
                return Verdict.Companion.serializer();
            }
            case 2: {
                FeedbackEntry.Companion companion = FeedbackEntry.Companion;
                return new ArrayListSerializer(StringSerializer.INSTANCE);
            }
            case 3: {
                FeedbackEntry.Companion companion = FeedbackEntry.Companion;
                return ContentType.Companion.serializer();
            }
            case 4: {
                FeedbackState.Companion companion = FeedbackState.Companion;
                return new ArrayListSerializer(FeedbackEntry.$serializer.INSTANCE);
            }
            case 5:
                // The string is the serial name of the enum descriptor, so changing it changes the
                // descriptor kotlinx.serialization builds for that enum.
                return EnumsKt.createSimpleEnumSerializer("com.example.myapplication.domain.recommendations.FeedbackVerdict", Verdict.values());
            case 6: {
                RecommendationEvidence.Companion companion = RecommendationEvidence.Companion;
                return RecommendationKind.Companion.serializer();
            }
            case 7:
                return EnumsKt.createSimpleEnumSerializer("com.example.myapplication.domain.recommendations.SignalKind", RecommendationKind.values());
            case 8:
                // Cases 8 and 11 pass an initial value (false, CardState.ALL) to o1.h_2.q and
                // return its result.
                return o1.h_2.q(Boolean.FALSE);
            case 9: {
                // Only 1.0f is returned; this static read is unused, as are those in cases 12, 13,
                // 14 and the default.
                o1.v_2 sharedCache = ComposeUiComponents.sharedCache;
                return 1.0f;
            }
            case 10:
                // Returns a new provider of kind 9, so invoking the result yields 1.0f.
                return new DefaultProvider(9);
            case 11:
                return o1.h_2.q(CardState.ALL);
            case 12: {
                float coverWidth = UpdatesScreenKt.CoverWidth;
                return 0.0f;
            }
            case 13: {
                float coverWidth = UpdatesScreenKt.CoverWidth;
                return 1.0f;
            }
            case 14: {
                a0.t1_2 spinnerSpring = UpdatesComposablesKt.SpinnerSpring;
                return 0.0f;
            }
            case 15:
                return Unit.INSTANCE;
            case 16:
                return new AiringRowsLambda(0);
            case 17:
                // Kinds 17, 22 and 24 to 28 have no default and throw IllegalStateException, so
                // reaching them fails immediately.
                throw new IllegalStateException("No local ImageTransformer");
            case 18:
                // Cases 18 to 20 each build a fresh tj object; 18 starts from an empty map.
                return new tj.g_2(MapsKt.emptyMap());
            case 19:
                return new tj.b_2(new tj.c_2());
            case 20:
                return new tj.f_2();
            case 21:
                // The argument is passed unchanged to GapUtils.createDefault.
                return GapUtils.createDefault(2097151);
            case 22:
                throw new IllegalStateException("No local MarkdownAnimations");
            case 23:
                return new AiringRowsLambda(1);
            case 24:
                throw new IllegalStateException("CompositionLocal ReferenceLinkHandler not present");
            case 25:
                throw new IllegalStateException("No local MarkdownColors");
            case 26:
                throw new IllegalStateException("No local MarkdownTypography");
            case 27:
                throw new IllegalStateException("No local Padding");
            case 28:
                throw new IllegalStateException("No local MarkdownDimens");
            default: {
                ah.f0_2 cornerShape = UniformCornerShape.cornerShape;
                // Any kind outside 0 to 28, including negatives, lands here and returns Integer 2.
                return 2;
            }
        }
    }
}
