/*
 * Declares thirteen public static keys, Token16 through Token28, each wrapping a DefaultProvider
 * built with the same integer as the field's suffix. Six are CompositionKey instances created at
 * their declarations, and the seven CompositionLocal fields are assigned in the static block, so
 * every field is set once during class initialization.
 */
package compose;

import app.recommend.DefaultProvider;

import callbacks.CompositionKey;
import callbacks.CompositionLocal;

public abstract class ColorTokens
{

	public static final CompositionKey Token16 = new CompositionKey(new DefaultProvider(16));
	public static final CompositionKey Token17 = new CompositionKey(new DefaultProvider(17));
	public static final CompositionKey Token18 = new CompositionKey(new DefaultProvider(18));
	public final static CompositionLocal Token19;
	public final static CompositionLocal Token20;
	public final static CompositionLocal Token21;
	public final static CompositionLocal Token22;
	public final static CompositionKey Token23 = new CompositionKey(new DefaultProvider(23));
	public final static CompositionKey Token24 = new CompositionKey(new DefaultProvider(24));
	public final static CompositionLocal Token25;
	public final static CompositionLocal Token26;
	public final static CompositionKey Token27 = new CompositionKey(new DefaultProvider(27));
	public final static CompositionLocal Token28;
	static{
		// Each blank final CompositionLocal must be assigned exactly once here or the class will
		// not compile; keep the provider number equal to the field's suffix, e.g. Token25 gets 25.
		Token19 = new CompositionLocal(new DefaultProvider(19));
		Token20 = new CompositionLocal(new DefaultProvider(20));
		Token21 = new CompositionLocal(new DefaultProvider(21));
		Token22 = new CompositionLocal(new DefaultProvider(22));
		Token25 = new CompositionLocal(new DefaultProvider(25));
		Token26 = new CompositionLocal(new DefaultProvider(26));
		Token28 = new CompositionLocal(new DefaultProvider(28));
	}
}
