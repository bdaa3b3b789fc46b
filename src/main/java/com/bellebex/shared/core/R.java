package com.bellebex.shared.core;

public final class R { private R() {} }
