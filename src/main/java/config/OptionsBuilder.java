package config;

/** Builder that sign-in options start from. */
public class OptionsBuilder {
}
