package y0;

/**
 * Stand-in for an ad SDK type that F0_2 takes and gives back; nothing calls into it.
 */
public class a_2 {
}
