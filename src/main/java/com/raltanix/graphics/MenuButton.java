package com.raltanix.graphics;

public class MenuButton {
}
